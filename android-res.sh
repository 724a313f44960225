#!/usr/bin/env bash
# Android step of the Maven build (exec-maven-plugin, phase generate-sources; $1 = the build directory).
# maven-dependency-plugin has just copied every AAR dependency to $T/aar/<groupId>.<artifactId>-<version>.aar.
#  1. Unpacks each AAR and puts its classes.jar (and libs/*.jar) content into $T/classes, which is on
#     the kotlinc, javac and surefire classpaths (Maven never reads classes inside an .aar).
#  2. Compiles src/main/res plus every AAR's res with Debian's aapt (v1) against API 29's framework-res.apk
#     into $T/resources.ap_, and writes R.java for the app package, for every AAR package that has
#     resources and for com.lzy.imagepicker (whose R the app's own files in that package read).
#     Support-library AARs (RxLifecycle 1.0's base) give classes only: their res would clash with AndroidX.
#  3. Writes com/android/tools/test_config.properties into $T/test-classes for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -qq aapt android-framework-res >/dev/null 2>&1 ||
      { apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null; }
  else
    echo "android-res.sh: needs Debian's aapt: apt-get install -y aapt android-framework-res" >&2; exit 1
  fi
fi
T=${1:-target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=(com.lzy.imagepicker)
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    # unzip exits 1 on a warning alone (Bugly's AAR has an empty classes.jar)
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" || [ $? -eq 1 ]; fi
  done
  case "$a" in */com.android.support.*) continue;; esac
  [ -d "$d"res ] || continue
  # aapt v1 rejects three aapt2-only forms found in AndroidX/Material res: <id name="x"/>, a format
  # on a framework attr inside <declare-styleable>, and forward references "@id/x" in layouts.
  find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d"res -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d"res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  if [ -s "$d"R.txt ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app
PROPS
