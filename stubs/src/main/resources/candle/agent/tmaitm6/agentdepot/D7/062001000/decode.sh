#!/bin/sh
# Stand-in of the agent depot's script (see candle.fw.model.PortalServer): decode.sh FILE OUT JAVA
# writes the bytes of the Base64 text FILE to OUT (JAVA is not needed here).
base64 -d "$1" > "$2" && echo "Reading $1: written to $2"
