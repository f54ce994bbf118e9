#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin):
# - puts the classes.jar of each AAR in target/classes (target/test-classes for test-only AARs);
# - links src/main/res and the AARs' res/ with Debian's aapt: R.java for com.lanravo.MaMaHelp, the other app
#   R packages and each AAR's package (target/generated-sources/r), and target/resources.ap_ for Robolectric;
# - writes the Robolectric test config (com/android/tools/test_config.properties) on the test class path.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The app's R packages besides the primary com.lanravo.MaMaHelp (the four with a hand-written R.java are left out).
APP_PACKAGES=com.prirerix.home:com.lanravo:com.lanravo.lib_topic:com.lanravo.lib_message:com.ralbero.activity:\
com.lanravo.lib_bang:com.lanravo.lib_tryoutcenter:com.lanravo.record:com.lanravo.lib_search:com.lanravo.lib_earlyedu:\
com.lanravo.MaMaMall:com.lanravo.lib_home:com.lanravo.lib_live:com.lanravo.lib_share:com.lanravo.lib_adv:\
com.lanravo.lib_doyen:com.lanravo.lib_web:com.welvirel.spicy:com.luck.picture.lib:com.lanravo.lib_imageselector

mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=$APP_PACKAGES
unpack() { # aar, classes dir
  local d="$T/aar-x/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2"
  fi
}
for aar in "$T"/aar/*.aar; do
  unpack "$aar" "$T/classes"
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lanravo.MaMaHelp
PROPS
