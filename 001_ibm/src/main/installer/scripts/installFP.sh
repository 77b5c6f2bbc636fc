#!/bin/sh
# Installs the server files of a fix pack: installFP.sh IMAGE_DIR INSTALL_DIR copies the image's
# dist folder over the installed one. UpgradeUnixAndWinAction runs it once it has backed up the
# files it restores afterwards.
[ -d "$1/dist" ] || { echo "installFP.sh: $1 holds no dist folder" >&2; exit 1; }
[ -d "$2/dist" ] || { echo "installFP.sh: $2 holds no installed server" >&2; exit 1; }
echo "Installing the files of $1 into $2"
cp -R "$1/dist/." "$2/dist/"
