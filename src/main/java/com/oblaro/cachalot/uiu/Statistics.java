package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.uiu.exception.InvalidDateException;
import com.oblaro.cachalot.uiu.exception.InvalidPortException;
import com.oblaro.cachalot.uiu.exception.UnknownEntityException;
import com.oblaro.cachalot.uiu.model.DateInterval;
import com.oblaro.cachalot.uiu.model.DateTimeOut;
import com.oblaro.cachalot.uiu.model.StatisticsPreset;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.exception.ExceptionUtils;
import com.oblaro.util.web.ClientContext;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Базовый построитель выборок статистики.
 * Использование:
 * <pre>
 * if (charter.hasNextRS()) // Только один раз.
 *   do {
 *     if (charter.isPeriodOn()) title =charter.getPeriod();
 *     while (charter.hasNext())
 *       columns =charter.next();
 *   } while(charter.hasNextRS());
 * </pre>
 */
public abstract class Statistics
                implements WebConstants, GlobalVariables {
  /** Пользователи. */
  protected static final String utable ="t_users u";

  /** Хосты. */
  protected static final String htable ="t_hosts h";

  /** Клиент, для которого строится отчет. */
  protected Client client;

  /** Форматирование моментов. */
  protected DateTimeOut datetime;

  /** Локаль клиента. */
  protected Locale locale;

  /** К СУБД. */
  protected Connection connection;

  /** Выполняемый запрос. */
  protected PreparedStatement statement;

  /** Результат запроса. */
  protected ResultSet rs;

  /** Число колонок. */
  protected byte colnum;

  /** Кэш ряда для возвращения. */
  protected String[] row;

  /** Для отладки. */
  protected long t;

  /** Начало запрашиваемого периода. */
  protected Timestamp fromdate;

  /** Конец запрашиваемого периода. */
  protected Timestamp todate;

  /** Начало текущего периода. */
  protected long periodStart;

  /** Конец запрашиваемого периода. */
  protected long periodEnd;

  /** Включен ли режим отчета по периодам. */
  protected boolean periodOn =false;

  /** Коллекция параметров запроса. */
  protected ArrayList params =new ArrayList();

  /** Индекс поля даты в списке параметров запроса. */
  protected int dateIndex =-1;

  protected boolean remote =false;

  /** Минимальный порт. */
  private static final int MIN_PORT =1;

  /** Максимальный порт. */
  private static final int MAX_PORT =65535;

  /**  Описание выборки. */
  private StatisticsPreset preset;

  /** Длительность периода в миллисекундах. */
  private long period;

  public abstract boolean hasNext() throws SQLException;

  public abstract String[] next() throws SQLException;

  /**
   * Нужно ли запрашивать следующий период?
   * Закрывает текущий результат и выполняет запрос следующего периода.
   *
   * @return Нужно ли запрашивать результаты следующего периода?
   * @throws SQLException В случае ошибки СУБД.
   */
  public boolean hasNextRS() throws SQLException {
    if (rs !=null) rs.close();
    // Each call closes the previous result and runs the query for the next window while its start
    // is not past periodEnd. Otherwise the statement and connection are released.
    if (periodStart <=periodEnd) {
      executeQuery();
      return true;
    }
    else {
      close();
      return false;
    }
  }

  /**
   * Число колонок.
   *
   * @return Число колонок.
   */
  public int getColumnsNumber() {
    return colnum;
  }

  /**
   * Возвращает строку-заголовок запрашиваемого периода.
   *
   * @return Заголовок периода.
   */
  public String getPeriod() {
    // In period mode this shows the window of the query executed last.
    return client.formatPeriod(fromdate,todate);
  }

  /**
   * Включен ли режим отчетов по периодам?
   * 
   * @return Включен ли режим отчетов по периодам?
   */
  public boolean isPeriodOn() {
    return periodOn;
  }

  /**
   * Для отладки.
   *
   * @param millis  Время в миллисекундах.
   * @return h:mm:ss.
   */
  public static String formatDuration(long millis) {
    // For example, 3725000 ms gives "1:02:05"; the hours are neither padded nor bounded.
    long s =millis /1000;
    byte ss =(byte) (s %60);
    long m =s /60;
    byte mm =(byte) (m %60);
    StringBuffer b =new StringBuffer(String.valueOf(m /60));
    b.append(':');
    if (mm <10) b.append('0');
    b.append(mm); b.append(':');
    if (ss <10) b.append('0');
    b.append(ss);
    return b.toString();
  }

  // РЕАЛИЗАЦИЯ.

  /**
   * Производит инициализацию.
   * Выставляет client, preset, datetime и locale.
   *
   * @param preset Описание выборки.
   * @param client Клиент, для которого делается запрос.
   * @throws SQLException В случае ошибки СУБД. 
   * @throws ParamInvalidException В случае ошибки парсинга дат.
   */
  protected Statistics(Client client, StatisticsPreset preset)
                        throws SQLException, ParamInvalidException {
    this.client =client;
    this.preset =preset;
    datetime =client.getDateTimeOut();
    // The client must also be a ClientContext, or this cast throws ClassCastException.
    locale =((ClientContext) client).getLocale();
  }

  /**
   * Парсит даты.
   * Выставляет fromdate и todate.
   *
   * @throws SQLException Для удобства перехвата.
   * @throws InvalidDateException  В случае невалидной одной из дат.
   * @throws ParamInvalidException  В случае невалидной формы задания периода.
   */
  protected void parseDates() throws SQLException, InvalidDateException,
                                     ParamInvalidException {
    DateInterval interval =
        new DateInterval(client.getDateTimeIn(),preset.fromDate,preset.toDate);
    fromdate =interval.from;
    todate =interval.to;
  }

  /**
   * Исполняет запросы получения начальной и конечной границ периода и
   * производит подсчет конца периода.
   * Устанавливает fromdate и todate.
   *
   * @param fromq  Получение начальной границы периода. Запрос выполняется по
   * соединению, полученному через dbsource.getConnection().
   * @param toq  Получение конечной границы периода. Запрос выполняется по
   * соединению, полученному через dbsource.getConnection().
   * @return  Найдены ли границы периода?
   * @throws SQLException  В случае ошибки СУБД.
   */
  protected boolean prepareForPeriod(String fromq, String toq)
                                      throws SQLException {
    // A bound is looked up only if the user left it empty.
    if (fromdate ==null) {
      Connection conn =null;
      Statement stmt =null;
      try {
        conn =db.dbsource.getConnection();
        stmt =conn.createStatement();
        ResultSet r =stmt.executeQuery(fromq);
        r.next();
        fromdate =r.getTimestamp(1);
        r.close(); stmt.close();
        db.dbsource.releaseConnection(conn);
        // MIN or MAX over an empty table yields NULL, so the method returns false and period mode
        // stays off.
        if (fromdate ==null) return false;
      }
      catch (SQLException exc) {
        DBUtils.safeCloseStatement(stmt);
        db.dbsource.releaseConnectionSafe(conn);
        throw exc;
      }
      catch (Throwable exc) {
        DBUtils.safeCloseStatement(stmt);
        db.dbsource.releaseConnectionSafe(conn);
        log.log(ExceptionUtils.stackTraceToString(exc));
        throw new RuntimeException(exc.toString());
      }
    }
    if (todate ==null) {
      Connection conn =null;
      Statement stmt =null;
      try {
        conn =db.dbsource.getConnection();
        stmt =conn.createStatement();
        ResultSet r =stmt.executeQuery(toq);
        r.next();
        todate =r.getTimestamp(1);
        r.close(); stmt.close();
        db.dbsource.releaseConnection(conn);
        if (todate ==null) return false;
      }
      catch (SQLException exc) {
        DBUtils.safeCloseStatement(stmt);
        db.dbsource.releaseConnectionSafe(conn);
        throw exc;
      }
      catch (Throwable exc) {
        DBUtils.safeCloseStatement(stmt);
        db.dbsource.releaseConnectionSafe(conn);
        log.log(ExceptionUtils.stackTraceToString(exc));
        throw new RuntimeException(exc.toString());
      }
    }
    periodOn =true;
    period =preset.period.toMilliseconds();
    periodStart =fromdate.getTime();
    // The end is rounded down to a whole second plus 999 ms so that the whole last second is
    // included: 123456 becomes 123999.
    periodEnd =todate.getTime() /1000*1000 +999;
    return true;
  }

  /**
   * Формирует фрагмент WHERE запроса выборки по таблице владельцев.
   *
   * @param oname  Тип владельца, писаемого в случае ошибки.
   * @param pattern Имена владельцев через запятую.
   * @param done Коллекция уже загруженных и подходящих объектов-владельцев.
   * @return  Список знаков параметров в виде нужном для селекта.
   * @throws UnknownEntityException  В случае неизвестного владельца.
   */
  protected String entityPatternCondition(String oname,
                                        String pattern,
                                        Map done)
                                        throws UnknownEntityException {
    StringTokenizer tokenizer =new StringTokenizer(pattern,",");
    String tmp ="";
    Object o;
    while (tokenizer.hasMoreElements()) {
      tmp =((String) tokenizer.nextElement()).trim();
      if (tmp.length() !=0) break;
    }
    // Empty tokens are skipped, and if the pattern holds no name at all, null means no condition
    // is added.
    if (tmp.length() ==0) return null;
    String res ="?";
    // Every name must be a key of done, and the object found becomes the next parameter in
    // placeholder order: " a, ,b" gives "?,?" and two parameters.
    if ((o =done.get(tmp)) ==null)
      throw new UnknownEntityException(oname,tmp);
    params.add(o);
    while (tokenizer.hasMoreElements()) {
      tmp =((String) tokenizer.nextElement()).trim();
      if (tmp.length() ==0) continue;
      res +=",?";
      if ((o =done.get(tmp)) ==null)
        throw new UnknownEntityException(oname,tmp);
      params.add(o);
    }
    return res;
  } 

  /**
   * Выполняет запрос при необходимости корректируя временные границы в случае
   * перебора по периодам.
   *
   * @throws SQLException  В случае ошибки СУБД.
   */
  protected void executeQuery() throws SQLException {
    if (periodOn) {
      fromdate =new Timestamp(periodStart);
      // Each pass covers [periodStart, periodStart+period) and moves the start on, and the last
      // window is cut at periodEnd. With a one-day period over 2.5 days, the third window is half
      // a day.
      todate =new Timestamp(periodStart +period);
      periodStart +=period;
      if (periodStart >periodEnd)
        todate =new Timestamp(periodEnd);
      if (statement !=null) {
        // This relies on momentCondition having put both bounds next to each other at dateIndex.
        // JDBC positions are 1-based, so they are dateIndex+1 and dateIndex+2.
        statement.setTimestamp(dateIndex +1,fromdate);
        statement.setTimestamp(dateIndex +2,todate);
      }
    }
    if (statement !=null)
      rs =statement.executeQuery();
  }

  /**
   * Безопасно освобождает запрос и соединение.
   */
  protected void release() {
    // Errors are suppressed here, for use on failure paths, and nothing happens when no statement
    // was prepared.
    if (statement !=null) {
      DBUtils.safeCloseStatement(statement);
      db.dbsource.releaseConnectionSafe(connection);
    }
  }

  /**
   * Закрывает запрос и освобождает соединение.
   *
   * @throws SQLException  В случае ошибки СУБД.
   */
  protected void close() throws SQLException {
    // Unlike release, errors propagate here, and the connection is returned only if a statement
    // exists.
    if (statement !=null) {
      statement.close();
      db.dbsource.releaseConnection(connection);
    }
  }

  /**
   * Формирует фрагмент WHERE запроса выборки по хостам или портам клиента.
   * Заполняет p.
   *
   * @param pattern Порты или хосты через запятую.
   * @param fixport Производить ли преобразование к short для таблицы портов.
   * @param p Список параметров запроса.
   * @return Фрагмент запроса.
   * @throws InvalidPortException  В случае ошибочного порта.
   */
  protected static String remotePatternCondition(String pattern,
                                                 boolean fixport,
                                                 List p)
                                                 throws InvalidPortException {
    StringTokenizer tokenizer =new StringTokenizer(pattern,",");
    String tmp ="";
    while (tokenizer.hasMoreElements()) {
      tmp =((String) tokenizer.nextElement()).trim().trim();
      if (tmp.length() !=0) break;
    }
    if (tmp.length() ==0) return null;
    String res ="?";
    if (fixport)
      try {
        int i =Integer.parseInt(tmp);
        // Ports outside 1..65535 and values that are not numbers both end in InvalidPortException.
        if (i<MIN_PORT || i>MAX_PORT) throw new NumberFormatException();
        // The cast keeps only the low 16 bits, so port 40000 is stored as -25536.
        p.add(new Short((short) i));
      }
      catch (NumberFormatException exc) {
        throw new InvalidPortException(tmp,MIN_PORT,MAX_PORT);
      }
    else
      p.add(tmp);
    while (tokenizer.hasMoreElements()) {
      tmp =((String) tokenizer.nextElement()).trim();
      if (tmp.length() ==0) continue;
      res +=",?";
      if (fixport)
        try {
          int i =Integer.parseInt(tmp);
          if (i<MIN_PORT || i>MAX_PORT) throw new NumberFormatException();
          p.add(new Short((short) i));
        }
        catch (NumberFormatException exc) {
          throw new InvalidPortException(tmp,MIN_PORT,MAX_PORT);
        }
      else
        p.add(tmp);
    }
    return res;
  }

  /**
   * Формирует фрагмент запроса на предел времени.
   *
   * @param prefix  Префикс поля даты.
   * @return  SQL фрагмент для указания условия на временной интервал.
   */
  protected String momentCondition(String prefix) {
    String res =null;
    if (fromdate !=null)
      if (todate !=null) {
        // dateIndex is recorded only when both bounds are present, which is the case executeQuery
        // rebinds.
        dateIndex =params.size();
        // In period mode the upper bound is exclusive so that adjacent windows never count the
        // same moment twice.
        if (periodOn)
          res =prefix +".f_moment>=? AND " +prefix +".f_moment<?";
        else
          res =prefix +".f_moment>=? AND " +prefix +".f_moment<=?";
        params.add(fromdate);
        params.add(todate);
      }
      else {
        res =prefix +".f_moment>=?";
        params.add(fromdate);
      }
    else if (todate !=null) {
      res =prefix +".f_moment<=?";
      params.add(todate);
    }
    return res;
  }
}
