#!/bin/sh
# Stand-in for the installed server's migration.sh, run from dist/bin with COLLATION_HOME set:
#   -s -bv V (database), -gc -bv V (GUIDs by class), -gi (GUIDs by id), -t -bv V (templates),
#   -sc (sensor configurations).
# There is no database here: it checks the server's settings and records each step, from the
# base version V to the version in etc/collation.properties, in log/migration.log.
PROPS=$COLLATION_HOME/etc/collation.properties
VERSION=$(sed -n 's/^com.collation.version=//p' "$PROPS" 2>/dev/null)
[ -n "$VERSION" ] || { echo "migration.sh: no com.collation.version in $PROPS" >&2; exit 1; }
case "$1" in
  -s|-gc|-t) [ "$2" = -bv ] && [ -n "$3" ] || { echo "migration.sh: $1 needs -bv VERSION" >&2; exit 2; } ;;
  -gi|-sc) ;;
  *) echo "usage: migration.sh -s|-gc|-t -bv VERSION, or -gi, or -sc" >&2; exit 2 ;;
esac
mkdir -p "$COLLATION_HOME/log"
echo "$(date '+%F %T') migration $1 from ${3:-$VERSION} to $VERSION done" | tee -a "$COLLATION_HOME/log/migration.log"
