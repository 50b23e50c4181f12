-- Schema of the database that the three units share (PostgreSQL), with the rows a new
-- installation needs. Load into an empty database: psql -h 127.0.0.1 -U postgres -d test -f db/schema.sql

CREATE TABLE t_generaldata (
  f_pauseafter smallint NOT NULL,
  f_pauseduration integer NOT NULL,
  f_resetafter integer NOT NULL,
  f_hourprice real NOT NULL,
  f_intrafficprice real NOT NULL,
  f_outtrafficprice real NOT NULL,
  f_amountdifference integer NOT NULL
);

CREATE TABLE t_users (
  f_uin smallint PRIMARY KEY,
  f_nick varchar NOT NULL UNIQUE,
  f_name varchar,
  f_password varchar,
  f_description varchar
);

CREATE TABLE t_groups (
  f_uin smallint PRIMARY KEY,
  f_name varchar NOT NULL UNIQUE,
  f_role smallint NOT NULL,
  f_description varchar,
  f_hourcoef real NOT NULL,
  f_intrafficcoef real NOT NULL,
  f_outtrafficcoef real NOT NULL
);

CREATE TABLE t_useringroup (
  f_useruin smallint PRIMARY KEY,
  f_groupuin smallint NOT NULL
);

CREATE TABLE t_usercoefs (
  f_useruin smallint PRIMARY KEY,
  f_hourcoef real NOT NULL,
  f_intrafficcoef real NOT NULL,
  f_outtrafficcoef real NOT NULL
);

CREATE TABLE t_hosts (
  f_uin smallint PRIMARY KEY,
  f_address1 smallint NOT NULL,
  f_address2 smallint NOT NULL,
  f_address3 smallint NOT NULL,
  f_address4 smallint NOT NULL,
  f_address varchar(15),
  f_combinetraffic boolean NOT NULL,
  f_name varchar NOT NULL UNIQUE,
  f_description varchar
);

CREATE TABLE t_hostpriviledgedports (
  f_host smallint NOT NULL,
  f_startnumber smallint NOT NULL,
  f_endnumber smallint NOT NULL
);

CREATE TABLE t_locales (
  f_uin smallint PRIMARY KEY,
  f_language varchar NOT NULL,
  f_country varchar NOT NULL
);

CREATE TABLE t_plugins (
  f_name varchar PRIMARY KEY,
  f_performer varchar
);

CREATE TABLE t_menu (
  f_id smallint PRIMARY KEY,
  f_parent smallint NOT NULL,
  f_sortorder smallint NOT NULL,
  f_title varchar NOT NULL,
  f_url varchar,
  f_islist boolean NOT NULL,
  f_role smallint NOT NULL
);

CREATE TABLE t_preferences (
  f_useruin smallint PRIMARY KEY,
  f_locale smallint NOT NULL,
  f_moneyprecision smallint NOT NULL,
  f_menutype smallint NOT NULL,
  f_shownotes boolean NOT NULL
);

CREATE TABLE t_statepresets (
  f_useruin smallint PRIMARY KEY,
  f_lastnhours smallint NOT NULL,
  f_reloadon boolean NOT NULL,
  f_reloadtime smallint NOT NULL,
  f_reloadtype smallint NOT NULL
);

CREATE TABLE t_datetimein (
  f_useruin smallint PRIMARY KEY,
  f_datetype smallint NOT NULL,
  f_datechar varchar(1) NOT NULL,
  f_time24 boolean NOT NULL,
  f_timechar varchar(1) NOT NULL
);

CREATE TABLE t_datetimeout (
  f_useruin smallint PRIMARY KEY,
  f_datetype smallint NOT NULL,
  f_dateday boolean NOT NULL,
  f_datemonth smallint NOT NULL,
  f_dateyear smallint NOT NULL,
  f_dateweek boolean NOT NULL,
  f_datechar varchar(1) NOT NULL,
  f_time24 boolean NOT NULL,
  f_timehour boolean NOT NULL,
  f_timeminute boolean NOT NULL,
  f_timeseconds boolean NOT NULL,
  f_timechar varchar(1) NOT NULL,
  f_timebeforedate boolean NOT NULL
);

CREATE TABLE t_usagepresets (
  f_useruin smallint NOT NULL,
  f_uin smallint NOT NULL,
  f_name varchar NOT NULL,
  f_fromdate varchar,
  f_todate varchar,
  f_nicknameon boolean NOT NULL,
  f_nickname varchar,
  f_groupnameon boolean NOT NULL,
  f_groupname varchar,
  f_hostfromon boolean NOT NULL,
  f_hostfrom varchar,
  f_hosttoon boolean NOT NULL,
  f_hostto varchar,
  f_porttoon boolean NOT NULL,
  f_portto varchar,
  f_recordtype boolean NOT NULL,
  f_sessionlogondateon boolean NOT NULL,
  f_sessionlogoffdateon boolean NOT NULL,
  f_totalperiodon boolean NOT NULL,
  f_totalperiodtime smallint NOT NULL,
  f_totalperiodtype smallint NOT NULL,
  f_timeon boolean NOT NULL,
  f_trafficinon boolean NOT NULL,
  f_trafficouton boolean NOT NULL,
  f_trafficallon boolean NOT NULL,
  f_amountcalculatedon boolean NOT NULL,
  f_amountcollectedon boolean NOT NULL,
  PRIMARY KEY (f_useruin, f_uin)
);

CREATE TABLE t_trafficpresets (
  f_useruin smallint NOT NULL,
  f_uin smallint NOT NULL,
  f_name varchar NOT NULL,
  f_fromdate varchar,
  f_todate varchar,
  f_hostfromon boolean NOT NULL,
  f_hostfrom varchar,
  f_hosttoon boolean NOT NULL,
  f_hostto varchar,
  f_porttoon boolean NOT NULL,
  f_portto varchar,
  f_periodon boolean NOT NULL,
  f_periodtime smallint NOT NULL,
  f_periodtype smallint NOT NULL,
  f_trafficinon boolean NOT NULL,
  f_trafficouton boolean NOT NULL,
  f_trafficallon boolean NOT NULL,
  PRIMARY KEY (f_useruin, f_uin)
);

CREATE TABLE t_sessions (
  f_host smallint NOT NULL,
  f_useruin smallint NOT NULL,
  f_logon timestamp NOT NULL,
  f_logoff timestamp,
  f_intraffic integer,
  f_outtraffic integer,
  f_calculated integer,
  f_paid integer,
  f_cashier smallint,
  PRIMARY KEY (f_host, f_logon)
);

CREATE TABLE t_intraffic (
  f_protocol smallint NOT NULL,
  f_host smallint NOT NULL,
  f_rhost varchar(15) NOT NULL,
  f_port smallint NOT NULL,
  f_rport smallint NOT NULL,
  f_bytes integer NOT NULL,
  f_moment timestamp NOT NULL
);

CREATE TABLE t_outtraffic (
  f_protocol smallint NOT NULL,
  f_host smallint NOT NULL,
  f_rhost varchar(15) NOT NULL,
  f_port smallint NOT NULL,
  f_rport smallint NOT NULL,
  f_bytes integer NOT NULL,
  f_moment timestamp NOT NULL
);

CREATE INDEX i_intraffic ON t_intraffic (f_host, f_moment);
CREATE INDEX i_outtraffic ON t_outtraffic (f_host, f_moment);

-- Incoming and outgoing traffic together: each row counts its bytes on its own side.
CREATE VIEW v_alltraffic AS
  SELECT f_protocol, f_host, f_rhost, f_port, f_rport, f_bytes AS f_inbytes, 0 AS f_outbytes, f_moment
    FROM t_intraffic
  UNION ALL
  SELECT f_protocol, f_host, f_rhost, f_port, f_rport, 0, f_bytes, f_moment
    FROM t_outtraffic;

CREATE TABLE t_operations (
  f_uin smallint PRIMARY KEY,
  f_name varchar NOT NULL UNIQUE,
  f_price real NOT NULL,
  f_description varchar
);

CREATE TABLE t_doneoperations (
  f_cashier smallint NOT NULL,
  f_operation smallint NOT NULL,
  f_numberof smallint NOT NULL,
  f_moment timestamp NOT NULL,
  f_paid integer NOT NULL
);

CREATE TABLE t_operationspresets (
  f_useruin smallint NOT NULL,
  f_uin smallint NOT NULL,
  f_name varchar NOT NULL,
  f_fromdate varchar,
  f_todate varchar,
  f_cashier varchar,
  f_cashieron boolean NOT NULL,
  f_operationon boolean NOT NULL,
  f_dateon boolean NOT NULL,
  f_counton boolean NOT NULL,
  f_amounton boolean NOT NULL,
  f_periodon boolean NOT NULL,
  f_periodtime smallint NOT NULL,
  f_periodtype smallint NOT NULL,
  PRIMARY KEY (f_useruin, f_uin)
);

CREATE TABLE t_operationspresetoperations (
  f_useruin smallint NOT NULL,
  f_presetuin smallint NOT NULL,
  f_operationuin smallint NOT NULL
);

-- First rows: prices, the brute-force pause (5 failures, 5 s pause, reset after 10 min), the
-- English locale, the operations plugin, the first administrator (password 'admin', as
-- PasswordCrypter stores it) in a group of role 3, and the menu by role (1 user, 2 observer,
-- 3 administrator).
INSERT INTO t_generaldata VALUES (5, 5000, 600000, 1.0, 0.5, 0.5, 0);
INSERT INTO t_locales VALUES (1, 'en', '');
INSERT INTO t_plugins VALUES ('operations', 'OperationChangePerformer');
INSERT INTO t_groups VALUES (1, 'administrators', 3, 'Administrators', 1.0, 1.0, 1.0);
INSERT INTO t_users VALUES (1, 'admin', 'Administrator', '21232f297a57a5a743894ae4a801fc3', NULL);
INSERT INTO t_useringroup VALUES (1, 1);
INSERT INTO t_menu VALUES
  (1, 0, 1, 'state', 'state.jsp', false, 1),
  (2, 0, 2, 'operation', 'operation.jsp', false, 1),
  (3, 0, 3, 'stat', NULL, true, 2),
  (4, 3, 1, 'usage', 'stat.usage.jsp', false, 2),
  (5, 3, 2, 'traffic', 'stat.traffic.jsp', false, 2),
  (6, 3, 3, 'operations', 'stat.operations.jsp', false, 2),
  (7, 0, 4, 'admin', NULL, true, 3),
  (8, 7, 1, 'user', 'card.user.jsp', false, 3),
  (9, 7, 2, 'group', 'card.group.jsp', false, 3),
  (10, 7, 3, 'host', 'card.host.jsp', false, 3),
  (11, 7, 4, 'operation', 'card.operation.jsp', false, 3),
  (12, 7, 5, 'prices', 'prices.jsp', false, 3),
  (13, 7, 6, 'remove', 'data.remove.jsp', false, 3),
  (14, 0, 5, 'settings', NULL, true, 1),
  (15, 14, 1, 'prefs', 'prefs.jsp', false, 1),
  (16, 14, 2, 'datetimein', 'datetimein.jsp', false, 1),
  (17, 14, 3, 'datetimeout', 'datetimeout.jsp', false, 1),
  (18, 0, 6, 'logout', 'logout.jsp', false, 1);
