-- The tables and functions that StateManagement calls, for PostgreSQL. Safe to load again.

CREATE TABLE IF NOT EXISTS CXCOLLABSTATE (
	PROCESSID varchar(255),
	VERB varchar(80),
	STATE varchar(80),
	BUSINESSOBJECTTYPE varchar(255),
	STATEKEY integer,
	ATTEMPTCOUNT integer,
	TIME double precision
);

-- The columns stay in this order: the ORACLE insert of StateManagement is positional.
CREATE TABLE IF NOT EXISTS CXCOLLABSTATEBO (
	PROCESSID varchar(255),
	VERB varchar(80),
	PROPDOCID varchar(255),
	BUSINESSOBJECTTYPE varchar(255),
	BUSOBJ oid
);

CREATE OR REPLACE FUNCTION saveState(processId text, verb text, state text, boType text, stateKey integer, attemptCount integer, saveTime double precision)
RETURNS void LANGUAGE sql AS $$
	INSERT INTO CXCOLLABSTATE VALUES (processId, verb, state, boType, stateKey, attemptCount, saveTime);
$$;

CREATE OR REPLACE FUNCTION updateState(processId text, verb text, state text, boType text, stateKey integer, attemptCount integer)
RETURNS void LANGUAGE sql AS $$
	UPDATE CXCOLLABSTATE SET STATE = updateState.state, ATTEMPTCOUNT = updateState.attemptCount
	WHERE PROCESSID = updateState.processId AND VERB = updateState.verb
		AND BUSINESSOBJECTTYPE = updateState.boType AND STATEKEY = updateState.stateKey;
$$;

CREATE OR REPLACE FUNCTION deleteState(processId text, verb text, state text, stateKey integer)
RETURNS void LANGUAGE sql AS $$
	DELETE FROM CXCOLLABSTATE WHERE PROCESSID = deleteState.processId AND VERB = deleteState.verb
		AND STATE = deleteState.state AND STATEKEY = deleteState.stateKey;
$$;

-- The attempt count of the matching row, 0 when none matches.
CREATE OR REPLACE FUNCTION retrieveState(processId text, verb text, boType text, stateKey integer, OUT attemptCount integer)
LANGUAGE sql AS $$
	SELECT coalesce((SELECT max(ATTEMPTCOUNT) FROM CXCOLLABSTATE WHERE PROCESSID = retrieveState.processId
		AND VERB = retrieveState.verb AND BUSINESSOBJECTTYPE = retrieveState.boType
		AND STATEKEY = retrieveState.stateKey), 0);
$$;

CREATE OR REPLACE FUNCTION deleteBO(processId text, propdocId text, boType text)
RETURNS void LANGUAGE sql AS $$
	DELETE FROM CXCOLLABSTATEBO WHERE PROCESSID = deleteBO.processId AND PROPDOCID = deleteBO.propdocId
		AND BUSINESSOBJECTTYPE = deleteBO.boType RETURNING lo_unlink(BUSOBJ);
$$;

-- Replaces any stored object of that propdoc id and type with a new large object (DB2 sends bytes).
CREATE OR REPLACE FUNCTION SaveOrUpdateBO(processId text, verb text, propdocId text, boType text, busObj bytea)
RETURNS void LANGUAGE sql AS $$
	DELETE FROM CXCOLLABSTATEBO WHERE PROPDOCID = SaveOrUpdateBO.propdocId
		AND BUSINESSOBJECTTYPE = SaveOrUpdateBO.boType RETURNING lo_unlink(BUSOBJ);
	INSERT INTO CXCOLLABSTATEBO VALUES (processId, verb, propdocId, boType, lo_from_bytea(0, busObj));
$$;

-- The same for text (SQL Server sends the text itself).
CREATE OR REPLACE FUNCTION SaveOrUpdateBO(processId text, verb text, propdocId text, boType text, busObj text)
RETURNS void LANGUAGE sql AS $$
	SELECT SaveOrUpdateBO(processId, verb, propdocId, boType, convert_to(busObj, 'UTF8'));
$$;

-- A new empty large object, for the ORACLE insert.
CREATE OR REPLACE FUNCTION empty_clob() RETURNS oid LANGUAGE sql AS $$
	SELECT lo_from_bytea(0, ''::bytea);
$$;
