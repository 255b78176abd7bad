#!/bin/bash
# Run by pom.xml at generate-sources, after dependency:list has written target/deps.txt.
# Maven puts no AAR on a class path, so: unpack each AAR's classes.jar into target/classes
# (target/test-classes for test scope); compile the app's res/ together with the AARs' res/
# by aapt into R classes (app package + every library package) and a resources APK;
# and point Robolectric (binary resources mode) at that APK and the manifest.
set -e
cd target
mkdir -p aar r test-classes/com/android/tools
S=() P=()
for dep in $(grep -o '[^ ]*:aar:[^ ]*' deps.txt); do   # group:artifact:aar:version:scope:file
  IFS=: read -r g a _ _ scope file <<< "$dep"
  d=aar/$g.$a; rm -rf "$d"; unzip -qo "$file" -d "$d"
  unzip -qo "$d/classes.jar" -d "$([ "$scope" = test ] && echo test-classes || echo classes)"
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages "$(IFS=:; echo "${P[*]}")"
javac -nowarn --release 8 -d classes $(find r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.ap_" \
  > test-classes/com/android/tools/test_config.properties
