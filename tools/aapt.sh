#!/bin/bash
# Puts each AAR's classes into the build's classes folder (Maven puts no AAR on a class path) and
# compiles src/main/res with the AARs' resources (Debian's aapt): R.java for the app and for each
# library package that reads its own R, and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
args=(-S src/main/res)
packages=()
mkdir -p "$out/classes"
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  unzip -qo "$aar/classes.jar" -d "$out/classes"
  if [ -n "$(find "$aar/res" -type f 2>/dev/null | head -1)" ]; then args+=(-S "$aar/res"); fi
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)
  packages+=("$package")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$framework" \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
PROPS
