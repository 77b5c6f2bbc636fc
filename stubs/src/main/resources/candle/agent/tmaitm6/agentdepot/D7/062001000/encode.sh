#!/bin/sh
# Stand-in of the agent depot's script (see candle.fw.model.PortalServer): encode.sh FILE OUT JAVA
# writes FILE in Base64 to OUT (JAVA, the Java to do it with, is not needed here).
base64 "$1" > "$2" && echo "Input binary file result: $2"
