#!/bin/sh
# Stand-in for the installed server's encryptprops.sh COLLATION_HOME: replaces each plain
# *password value in etc/collation.properties by {enc} and the value encoded with the key of
# etc/TADDMSec.properties (the stand-in encodes key:value in base64; it is no cipher).
MODE=plain; . "$(dirname "$0")/props.sh"
