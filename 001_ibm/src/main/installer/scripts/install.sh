#!/bin/sh
# Installs the server from the product image INSTALL_SRC_DIR. InstallUnixAction copies this file
# into TADDM_TEMP_DIR and pipes the answers into it, one a line, in this order:
#   (root only) the user the server runs as; "accept" for the licence; the install folder;
#   then sections, each its number and its values:
#    1 web server port, SSL port          2 GUI server port, SSL port
#    3 JNDI port, RMI port                4 topology manager, topology builder, RMID,
#                                           topology builder (again) and Jini ports
#    5 database type (2 DB2, 3 DB2 on z/OS, else Oracle), host, port, name, user, password,
#      archive user, archive password
#    7 RMI server host name               9 binaries (1 Solaris, 2 Linux, 3 AIX, 4 all,
#                                           5 Windows, 6 Linux on System z)
#   10 start the server at boot           11 server type (1 domain, 2 enterprise)
#   12 (server type 1 only) enterprise security, topology, API, change and report server ports
# It copies the image's dist folder into the install folder, writes dist/etc/collation.properties
# from its sample with the database and run-as settings, and gives dist to the run-as user.
# Exit codes: 0 installed, 1 the licence is not accepted, 2 a wrong or missing answer,
# 3 the image or the install folder cannot be used.
fail() { echo "install.sh: $2" >&2; exit "$1"; }
ask() { IFS= read -r "$1" || fail 2 "no answer for $1"; }
section() { ask SECTION; [ "$SECTION" = "$1" ] || fail 2 "expected section $1, got '$SECTION'"; shift
  for name; do ask "$name"; done; }
ports() { for name; do eval "v=\$$name"; case $v in *[!0-9]*) fail 2 "$name is no port: $v" ;; esac; done; }

RUN_AS_USER=$(id -un)
[ "$(id -u)" != 0 ] || ask RUN_AS_USER
id "$RUN_AS_USER" >/dev/null 2>&1 || fail 2 "there is no user $RUN_AS_USER"
ask LICENCE
[ "$LICENCE" = accept ] || fail 1 "the licence agreement is not accepted"
ask DIR
[ -n "$DIR" ] || fail 2 "no install folder"
section 1 WEB_SERVER_PORT WEB_SERVER_SSL_PORT
section 2 GUI_SERVER_PORT GUI_SERVER_SSL_PORT
section 3 JNDI_PORT RMI_PORT
section 4 TOPOLOGY_MANAGER_PORT TOPOLOGY_BUILDER_PORT RMID_PORT TOPOLOGY_BUILDER_PORT JINI_PORT
section 5 DB_TYPE DB_HOST_NAME DB_PORT DB_NAME DB_USER DB_PASSWORD ARCHIVE_USER ARCHIVE_PASSWORD
section 7 RMI_SERVER_HOST_NAME
section 9 INSTALL_BINARIES
section 10 START_SERVER_WHEN_REBOOT
section 11 SERVER_TYPE
ports WEB_SERVER_PORT WEB_SERVER_SSL_PORT GUI_SERVER_PORT GUI_SERVER_SSL_PORT JNDI_PORT RMI_PORT TOPOLOGY_MANAGER_PORT \
  TOPOLOGY_BUILDER_PORT RMID_PORT JINI_PORT DB_PORT
if [ "$SERVER_TYPE" = 1 ]; then
  section 12 ENT_SECURITY_MGR_PORT ENT_TOPOLOGY_MGR_PORT ENT_API_SERVER_PORT ENT_CHANGE_MGR_PORT ENT_REPORT_SERVER_PORT
  ports ENT_SECURITY_MGR_PORT ENT_TOPOLOGY_MGR_PORT ENT_API_SERVER_PORT ENT_CHANGE_MGR_PORT ENT_REPORT_SERVER_PORT
fi
case $DB_TYPE in
  2|3) URL="jdbc:db2://$DB_HOST_NAME:$DB_PORT/$DB_NAME"; DRIVER=com.ibm.db2.jcc.DB2Driver ;;
  *) URL="jdbc:oracle:thin:@$DB_HOST_NAME:$DB_PORT:$DB_NAME"; DRIVER=oracle.jdbc.driver.OracleDriver ;;
esac
case $INSTALL_BINARIES in
  1) TYPES=SOLARIS ;; 2) TYPES=LINUX ;; 3) TYPES=AIX ;; 5) TYPES=WINDOWS ;; 6) TYPES=linuxS390 ;;
  *) TYPES="LINUX SOLARIS AIX WINDOWS linuxS390" ;;
esac

SAMPLE=$INSTALL_SRC_DIR/dist/etc/collation.properties.sample
[ -f "$SAMPLE" ] || fail 3 "$INSTALL_SRC_DIR is no product image"
mkdir -p "$DIR/installLogs" && cp -R "$INSTALL_SRC_DIR/dist" "$DIR/" || fail 3 "cannot install into $DIR"
{ cat "$SAMPLE"
  echo "com.collation.unixuser=$RUN_AS_USER"
  echo "com.collation.systemtype=COMMON $TYPES"
  echo "com.collation.db.driver=$DRIVER"
  echo "com.collation.db.url=$URL"
  echo "com.collation.db.user=$DB_USER"
  echo "com.collation.db.password=$DB_PASSWORD"
  echo "com.collation.db.archive.driver=$DRIVER"
  echo "com.collation.db.archive.url=$URL"
  echo "com.collation.db.archive.user=$ARCHIVE_USER"
  echo "com.collation.db.archive.password=$ARCHIVE_PASSWORD"
} > "$DIR/dist/etc/collation.properties" || fail 3 "cannot write $DIR/dist/etc/collation.properties"
chown -R "$RUN_AS_USER" "$DIR/dist" || fail 3 "cannot give $DIR/dist to $RUN_AS_USER"
echo "The server is installed in $DIR for $RUN_AS_USER."
