#!/bin/sh
# Stand-in for the installed server's migrateprops.sh COLLATION_HOME: encodes each *password
# value of etc/collation.properties, plain or encoded with an earlier key, with the key of
# etc/TADDMSec.properties (see encryptprops.sh).
MODE=all; . "$(dirname "$0")/props.sh"
