#!/bin/sh
# Tells whether this machine waits for a restart (a system update asked for one): prints yes
# or no. The installer runs it from its temporary folder before it installs.
if [ -f /var/run/reboot-required ]; then
  echo yes
else
  echo no
fi
