#!/bin/sh
# Drops the server's database. DropDB2Action runs it from TADDM_TEMP_DIR (where the installer
# copies it) after starting the instance, with the database details in the environment: DBNAME,
# DBUSER, DBPASSWORD, DBNODE and INSTHOME, the home of the instance owner.
[ -n "$DBNAME" ] && [ -f "$INSTHOME/sqllib/db2profile" ] || { echo "cdb_dropdb2.sh: DBNAME and INSTHOME are needed" >&2; exit 2; }
. "$INSTHOME/sqllib/db2profile"
db2 drop database "$DBNAME"
