#!/bin/sh
# Stand-in for the product's fixkodo.sh, run from dist/support/install with COLLATION_HOME set: it
# runs the database fix of install-tools.jar (lib/ beside it). There is no database here: it checks
# its files and settings and records the run in log/kodo.log.
DIR=$(dirname "$0")
URL=$(sed -n 's/^com.collation.db.url=//p' "$COLLATION_HOME/etc/collation.properties" 2>/dev/null)
[ -f "$DIR/lib/install-tools.jar" ] && [ -n "$URL" ] || { echo "fixkodo.sh: no install-tools.jar or no database" >&2; exit 1; }
mkdir -p "$COLLATION_HOME/log" && echo "kodo fix on $URL" >> "$COLLATION_HOME/log/kodo.log"
