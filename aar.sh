#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/.
# Puts the AARs' classes into target/classes, writes R.java for the app and for every library
# package (target/generated-sources/r), builds target/resources.ap_ for Robolectric and points
# Robolectric at it (test_config.properties on the test classpath).
set -e
B=target
cd "$(dirname "$0")"; R=$(pwd)
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
S=""; P=""
for a in "$B"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes"
  if [ -d "$d/res" ]; then   # aapt2-only <id name="x"/> -> aapt1 <item type="id" name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S="$S -S $d/res"
  fi
  [ -s "$d/R.txt" ] && P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M "$R/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$R/src/main/res" $S -A "$R/src/main/assets" \
  --extra-packages "${P#:}" -J "$B/generated-sources/r" -F "$B/resources.ap_"
printf "android_resource_apk=%s\nandroid_merged_assets=%s\n" "$B/resources.ap_" "$R/src/main/assets" > "$B/test-classes/com/android/tools/test_config.properties"
