#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aars, puts their classes on the
# class path (target/classes; test-only libraries in target/test-classes), and runs Debian's aapt
# to make R for the app and every library package and to pack the resources Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    out=$T/classes
    case $name in androidx.test*) out=$T/test-classes ;; esac
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
        touch "$dir/.done"
    fi
    case $name in androidx.test*) continue ;; esac
    # androidx.core stands beside support-compat, which holds the same resources
    case $name in androidx.core.core-*) ;; *) [ -d "$dir/res" ] && RES+=(-S "$dir/res") ;; esac
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# the app's assets merged over the libraries' (an AAR may ship some, e.g. the date picker's fonts)
rm -rf $T/assets && mkdir -p $T/assets
for d in $T/aars/*/assets; do if [ -d "$d" ]; then cp -r "$d"/. $T/assets/; fi; done
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
# the app's Manifest (its permissions) is kept in the sources
rm -f $T/generated-sources/r/uk/co/syrodex/myschoolapp/app/Manifest.java
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_assets=$ROOT/$T/assets
android_custom_package=uk.co.syrodex.myschoolapp.app
PROPS
