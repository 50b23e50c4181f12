package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.model.OperationsPreset;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.db.StringRowsEnumeration;
import com.oblaro.util.exception.ExceptionUtils;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Производит выборку сводных данных по выполненным операциям.
 */
public class OperationsStatistics extends Statistics
                                  implements WebConstants, StringRowsEnumeration {
  /** Операции. */
  private static final String otable = "t_operations o";

  /** Описание выборки. */
  private OperationsPreset preset;

  /** Форматирование суммы платежа при выборке по отдельным платежам. */
  private DecimalFormat moneyFormat;

  /** Индекс колонки с моментом операции. */
  private int momentIndex =-1;

  /** Индекс колонки с суммой платежа. */
  private int paidSingleIndex =-1;

  /** Индекс колонки с суммарной суммой платежа. */
  private int paidManyIndex =-1;

  /** Индекс колонки с числом платежей. */
  private int numberofIndex =-1;

  /** Выбираются ли только агрегаты: ряд из одних пустых значений
   *  не возвращается. */
  private boolean agronly =true;

  /**
   * Конструктор формирует и выполняет запрос.
   *
   * @param preset  Структура-описание выборки.
   * @param client  Клиент, для которого производится выборка.
   * @throws SQLException  В случае ошибки СУБД.
   * @throws ParamInvalidException  В случае ошибки парсинга даты.
   */
  public OperationsStatistics(OperationsPreset preset, Client client)
                               throws SQLException, ParamInvalidException {
    super(client,preset);
    this.preset =preset;
    moneyFormat =client.getMoneyFormat();

    parseDates();
    // This runs after parseDates, so only bounds the preset leaves empty are filled from the
    // earliest and latest done operation. If there are none, period mode stays off.
    if (preset.periodOn)
      prepareForPeriod("SELECT MIN(f_moment) FROM t_doneoperations",
                       "SELECT MAX(f_moment) FROM t_doneoperations");

    // Формирование запроса.

    // Элементы запроса, которые будем в дальнейшем комбинировать.
    ArrayList c1 =new ArrayList(),
      c2 =new ArrayList(),
      c3 =new ArrayList(),
      c4 =new ArrayList();
    Iterator i;
    String tmp;

    c2.add("t_doneoperations d");

    // Блок WHERE.
    String s ="(d.f_operation IN(?";
    // An empty operation list adds no IN condition at all, so operations are then not filtered.
    i =preset.getOperations(client.getUsername()).iterator();
    if (i.hasNext()) {
      params.add(i.next());
      while (i.hasNext()) {
        s +=",?";
        params.add(i.next());
      }
      c3.add(s +"))");
    }
    tmp =entityPatternCondition("user",preset.cashier,
                                db.getCachedUsers());
    if (tmp !=null)
      c3.add("(d.f_cashier IN ("+tmp+"))");
    // This must come after prepareForPeriod, which chooses between the exclusive and the inclusive
    // upper bound. It must also follow the operation and cashier filters, since params follow the
    // placeholder order of the WHERE block.
    tmp =momentCondition("d");
    if (tmp !=null)
      c3.add(tmp);

    // Проверяем поля и строим блоки SELECT и GROUP BY.
    if (preset.operationOn) {
      agronly =false;
      c1.add("o.f_name");
      c2.add(otable);
      c3.add("o.f_uin=d.f_operation");
      c4.add("o.f_name");
    }
    if (preset.cashierOn) {
      agronly =false;
      c1.add("u.f_nick");
      c2.add(utable);
      c3.add("u.f_uin=d.f_cashier");
      c4.add("u.f_nick");
    }
    if (preset.dateOn) {
      agronly =false;
      c1.add("d.f_moment");       momentIndex =c1.size()-1;
      c4.add("d.f_moment");
    }
    if (preset.countOn) {
      numberofIndex =c1.size();
      // With the date column each done row stays separate, so count and amount are grouped as raw
      // values; without it they are summed.
      if (preset.dateOn) {
        c1.add("d.f_numberof");
        c4.add("d.f_numberof");
      }
      else
        c1.add("SUM(d.f_numberof)");
    }
    if (preset.amountOn) {
      if (preset.dateOn) {
        paidSingleIndex =c1.size();
        c1.add("d.f_paid");
        c4.add("d.f_paid");
      }
      else {
        paidManyIndex =c1.size();
        c1.add("SUM("+db.getConvBigInt("d.f_paid")+")");
      }
    }
    // With no selected column no statement is prepared, so rs stays null and hasNext returns
    // false.
    if (c1.size() ==0)
      return;
    colnum =(byte) c1.size();

    // Компонуем.
    s ="SELECT " +StoringUtils.listToString(c1,",") +" FROM "
        +StoringUtils.listToString(c2,",");
    if (c3.size() !=0)
      s +=" WHERE " +StoringUtils.listToString(c3," AND ");
    if (c4.size() !=0)
      s +=" GROUP BY " +StoringUtils.listToString(c4,",");

    // Выполняем.
    try {
      connection =db.dbsource.getConnection();
      statement =connection.prepareStatement(s);
      int size =params.size();
      Object o;
      for (short j=0; j<size; j++) {
        o =params.get(j);
        // Byte parameters are bound as short after conversion by CommonDB.cb.
        if (o instanceof Byte)
          statement.setShort(j +1,CommonDB.cb(((Byte) o).byteValue()));
        else
          statement.setObject(j +1,o);
      }
      // One array is reused for every row, so each call to next overwrites what it returned
      // before.
      row =new String [colnum];
      executeQuery();
    }
    catch (SQLException exc) {
      release();
      throw exc;
    }
    catch (Throwable exc) {
      release();
      log.log(ExceptionUtils.stackTraceToString(exc));
      throw new RuntimeException(exc.toString());
    }
  }

  /**
   * Есть ли следующий ряд в результатах запроса?
   * Закрывает ненужное соединение.
   *
   * @return  Есть ли следующий ряд?
   * @throws SQLException  В случае ошибки СУБД.
   */
  public boolean hasNext() throws SQLException {
    if (rs ==null) return false;
    try {
      boolean res =rs.next();
      // In period mode the statement stays open for the next period, and hasNextRS closes it after
      // the last one.
      if (!res && !periodOn) {
        rs.close();
        close();
      }
      return res;
    }
    catch (SQLException exc) {
      release();
      throw exc;
    }
    catch (Throwable exc) {
      release();
      log.log(ExceptionUtils.stackTraceToString(exc));
      throw new RuntimeException(exc.toString());
    }
  }

  /**
   * Возвращает очередной ряд.
   * Возможно, возвращает нуль.
   *
   * @return  Следующий ряд.
   * @throws SQLException  В случае ошибки СУБД.
   */
  public String[] next() throws SQLException {
    int shift =0;
    boolean null1 =true;
    try {
      for (byte j=0; j<colnum; j++) {
        if (j ==momentIndex)
          row[j] =datetime.format(rs.getTimestamp(j +1),locale);
        else if (j ==paidSingleIndex)
          row[j] =moneyFormat.format((double) rs.getInt(j +1) /100.);
        else if (j ==paidManyIndex) {
          // Scale 0 keeps the integer sum, and its unscaled value is passed to formatBigAmount.
          BigDecimal bd =rs.getBigDecimal(j +1,0);
          if (bd ==null)
            row[j] ="";
          else {
            row[j] =client.formatBigAmount(bd.unscaledValue());
            null1 =false;
          }
        }
        else {
          String tmp =rs.getString(j +1 -shift);
          if (tmp ==null) {
            row[j] ="";
          }
          else {
            row[j] =tmp;
            null1 =false;
          }
        }
      }
      // A purely aggregate query returns one row of nulls when nothing matched, and that row is
      // reported as null.
      if (agronly && null1)
        return null;
    }
    catch (SQLException exc) {
      release();
      throw exc;
    }
    catch (Throwable exc) {
      release();
      log.log(ExceptionUtils.stackTraceToString(exc));
      throw new RuntimeException(exc.toString());
    }
    return row;
  }
}
