#!/bin/sh
# Stand-in for the installed server's genkey.sh COLLATION_HOME: writes a new random key into
# etc/TADDMSec.properties, which encryptprops.sh and migrateprops.sh then use.
[ -d "$1/etc" ] || { echo "genkey.sh: $1 is no server folder" >&2; exit 1; }
echo "com.collation.security.key=$(od -An -N16 -tx1 /dev/urandom | tr -d ' \n')" > "$1/etc/TADDMSec.properties"
