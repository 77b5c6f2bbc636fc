#!/bin/sh
# Stand-in for the installed server's migrateuserdata.sh COLLATION_HOME ADMIN ADMINPASSWORD
# USERPASSWORD: writes etc/userdata.xml with the administrator and its password, keeps the other
# users found there and gives them USERPASSWORD (passwords encoded as encryptprops.sh does).
[ $# = 4 ] && [ -d "$1/etc" ] || { echo "usage: migrateuserdata.sh COLLATION_HOME ADMIN ADMINPASSWORD USERPASSWORD" >&2; exit 1; }
KEY=$(sed -n 's/^com.collation.security.key=//p' "$1/etc/TADDMSec.properties" 2>/dev/null)
[ -n "$KEY" ] || { echo "migrateuserdata.sh: no key in $1/etc/TADDMSec.properties" >&2; exit 1; }
enc() { printf '{enc}%s' "$(printf '%s:%s' "$KEY" "$1" | base64 -w0)"; }
DATA=$1/etc/userdata.xml
{ echo "<userdata>"
  echo "  <user name=\"$2\" role=\"administrator\" password=\"$(enc "$3")\"/>"
  sed -n 's/^ *<user name="\([^"]*\)" role="\([^"]*\)".*/\1 \2/p' "$DATA" 2>/dev/null | while read -r name role; do
    [ "$name" = "$2" ] || echo "  <user name=\"$name\" role=\"$role\" password=\"$(enc "$4")\"/>"
  done
  echo "</userdata>"
} > "$DATA.new" && mv "$DATA.new" "$DATA"
