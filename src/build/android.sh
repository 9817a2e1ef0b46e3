#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aars, puts their classes where Maven copies them
# into target/classes, and makes R and the resource package with Debian's aapt.
set -e
T=${1:-target}
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
RES=""
PKGS=""
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    # -DD: the jars carry 1970 timestamps, which maven-resources-plugin would skip.
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o -DD "$j" -d "$T/aar-classes"
    done
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
