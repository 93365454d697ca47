#!/usr/bin/env bash
# Runs Debian's aapt on the app's manifest, res/ and assets/: writes the R classes of the app's
# package and of the other packages the code names, the resource package Robolectric loads, and
# the test config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
main=src/main
out=target
mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools" "$main/res" "$out/assets"
# each AAR: its classes beside the app's, its res/ for aapt
res=()
pkgs=com.android.dravevel.qinghai:com.amap.api.navi:com.chad.library:com.bigkoo.pickerview:z.com.dravevel.sample.zskuangjia
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=$out/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" "$out/classes" && (cd "$dir" && jar xf "$OLDPWD/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$out/classes" && jar xf "$OLDPWD/$jar")
    done
  fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
assets=$main/assets
[ -d "$assets" ] || assets=$out/assets
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" ${res[@]+"${res[@]}"} -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$pkgs"
top=$(pwd)
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/$main/AndroidManifest.xml
android_merged_assets=$top/$assets
android_resource_apk=$top/$out/resources.ap_
android_custom_package=com.android.daqsoft.qinghai
PROPS
