#!/usr/bin/env bash
# As root: installs PostgreSQL where it is missing, starts it, creates the database and its login,
# loads the schema, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
pg_lsclusters -h | while read -r version cluster port status rest; do
	[ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
done
as_postgres() { (cd / && runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"); }
[ -n "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'statemanagement'")" ] ||
	as_postgres "CREATE ROLE statemanagement LOGIN PASSWORD 'statemanagement'"
[ -n "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'statemanagement'")" ] ||
	as_postgres "CREATE DATABASE statemanagement OWNER statemanagement"
PGPASSWORD=statemanagement psql -q -h localhost -U statemanagement -d statemanagement -v ON_ERROR_STOP=1 \
	-c "SET client_min_messages = warning" -f src/main/resources/statemanagement.sql
mvn -B package
