#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, and target/test-classes for the test-only ones), and runs Debian's aapt over the
# app's and the libraries' resources: R.java for the app and each library package, and the
# resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
out=target/aar
mkdir -p target/classes target/test-classes target/generated-sources/r target/generated-test-resources/com/android/tools
res=() packages=()
for aar in "$out"/*.aar "$out"/test/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in
    "$out"/test/*) classes=target/test-classes ;;
    *) classes=target/classes
       [ -d "$dir/res" ] && res+=(-S "$dir/res")
       packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)") ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.branedex.goldprice
PROPS
