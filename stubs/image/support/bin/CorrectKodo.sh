#!/bin/sh
# Stand-in for the product's CorrectKodo.sh, run from dist/support/bin with COLLATION_HOME set: it
# runs the data correction (../lib/DataCorrection.jar) on the server's database. There is no
# database here: it checks its files and settings and records the run in log/kodo.log.
URL=$(sed -n 's/^com.collation.db.url=//p' "$COLLATION_HOME/etc/collation.properties" 2>/dev/null)
[ -f ../lib/DataCorrection.jar ] && [ -n "$URL" ] || { echo "CorrectKodo.sh: no DataCorrection.jar or no database" >&2; exit 1; }
mkdir -p "$COLLATION_HOME/log" && echo "data correction on $URL" >> "$COLLATION_HOME/log/kodo.log"
