-- Tables of the telework base processes (baseProcess.telework.Assistant and Matchmaker).
-- exp: one row per registerWRMAssistant; the insert gives expid, name and environment by position.
CREATE TABLE exp  (expid integer PRIMARY KEY, wrma_name text, wrma_env text, jrma_name text, jrma_env text);
-- wrtb: registered work requests, in the column order registerWRM inserts and queryOWR reads.
CREATE TABLE wrtb (expid integer, name text, agentid integer, orderid integer, skill text, unit text,
                   pay integer, place text, startday text, endday text);
