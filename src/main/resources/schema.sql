-- Tables of the Security library, as its SQL names them.
CREATE TABLE IF NOT EXISTS unique_identities (ui_table_name VARCHAR(64) PRIMARY KEY, ui_identity BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS users (user_id BIGINT PRIMARY KEY, user_username VARCHAR(255) NOT NULL,
  user_hashpassword VARBINARY(256), user_salt VARBINARY(256), user_activeind VARCHAR(1));
CREATE TABLE IF NOT EXISTS right_types (rt_type VARCHAR(64) PRIMARY KEY, rt_name VARCHAR(255));
CREATE TABLE IF NOT EXISTS rights (right_id BIGINT PRIMARY KEY, right_type VARCHAR(64), right_name VARCHAR(255),
  right_code VARCHAR(64), right_activeind VARCHAR(1));
CREATE TABLE IF NOT EXISTS included_rights (ir_parent_id BIGINT, ir_child_id BIGINT, PRIMARY KEY (ir_parent_id, ir_child_id));
CREATE TABLE IF NOT EXISTS userrightscontext (urc_id BIGINT PRIMARY KEY, urc_userid BIGINT, urc_rightid BIGINT,
  urc_contextvalue VARCHAR(1024), urc_contextabstract VARCHAR(1024));
CREATE TABLE IF NOT EXISTS levels (level_id BIGINT PRIMARY KEY, level_name VARCHAR(255));
CREATE TABLE IF NOT EXISTS level_values (lv_id BIGINT PRIMARY KEY, lv_level_id BIGINT, lv_level_value VARCHAR(255),
  lv_parent_lv_id BIGINT);
CREATE TABLE IF NOT EXISTS contexts (context_id BIGINT PRIMARY KEY, context_owner VARCHAR(255), context_level_id BIGINT,
  context_parent_ctx_id BIGINT);
CREATE TABLE IF NOT EXISTS owner_types (ot_type VARCHAR(64) PRIMARY KEY);
CREATE TABLE IF NOT EXISTS type_data (td_id BIGINT PRIMARY KEY, td_owner_type VARCHAR(64), td_owner_id BIGINT,
  td_name VARCHAR(255), td_value VARCHAR(4000));
CREATE TABLE IF NOT EXISTS SYSLOGS (timestamp TIMESTAMP, action1 VARCHAR(4000), action2 VARCHAR(4000),
  action3 VARCHAR(4000), action4 VARCHAR(4000), action5 VARCHAR(4000), action6 VARCHAR(4000), action7 VARCHAR(4000),
  action8 VARCHAR(4000), action9 VARCHAR(4000), action10 VARCHAR(4000), action11 VARCHAR(4000), action12 VARCHAR(4000));
