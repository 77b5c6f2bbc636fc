#!/bin/sh
# Stand-in for the installed server's authconfig.sh -u USER -p PASSWORD -i INTERNAL -t, run with
# COLLATION_HOME set: the administrator USER, checked against etc/userdata.xml (see
# migrateuserdata.sh), migrates the access list into etc/acldata.xml. Exit 3: wrong user or password.
while getopts u:p:i:t opt; do
  case $opt in u) USER_ID=$OPTARG ;; p) PASS=$OPTARG ;; i) INTERNAL=$OPTARG ;; t) ;; *) exit 2 ;; esac
done
KEY=$(sed -n 's/^com.collation.security.key=//p' "$COLLATION_HOME/etc/TADDMSec.properties" 2>/dev/null)
ENC={enc}$(printf '%s:%s' "$KEY" "$PASS" | base64 -w0)
grep -qF "<user name=\"$USER_ID\" role=\"administrator\" password=\"$ENC\"/>" "$COLLATION_HOME/etc/userdata.xml" 2>/dev/null \
  || { echo "authconfig.sh: wrong administrator or password" >&2; exit 3; }
printf '<acldata internal="%s" migratedby="%s"/>\n' "$INTERNAL" "$USER_ID" > "$COLLATION_HOME/etc/acldata.xml"
echo "The access list is migrated."
