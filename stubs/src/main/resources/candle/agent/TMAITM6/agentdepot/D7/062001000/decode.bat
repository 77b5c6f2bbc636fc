@echo off
rem Stand-in of the agent depot's script (see candle.fw.model.PortalServer): decode.bat FILE OUT JAVA, as decode.sh.
base64 -d %1 > %2 && echo Reading %1: written to %2
