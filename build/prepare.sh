#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, res for aapt), jetifies the android.support ones,
# and runs Debian's aapt over the app's res and every AAR's res: R classes + the resource apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
exec 9>$T/.prepare.lock; flock 9
stamp=$T/aar/.stamp
if [ ! -f $stamp ] || [ pom.xml -nt $stamp ]; then
  rm -rf $T/aar/*
  IFS=: read -ra MAIN < $T/aars-main.txt || true
  IFS=: read -ra ALL < $T/aars-test.txt || true
  n=0
  for aar in "${ALL[@]}"; do
    [ -n "$aar" ] || continue
    dest=$T/classes
    [[ " ${MAIN[*]} " == *" $aar "* ]] || dest=$T/test-classes
    n=$((n+1)); d=$T/aar/$(printf %03d $n)-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac android/support/)" != 0 ]; then
      java -cp "$T/jetifier/*" build/Jetify.java "$d/classes.jar" "$d/classes-x.jar" && mv "$d/classes-x.jar" "$d/classes.jar"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g'
    fi
  done
  touch $stamp
fi
# ids that AAR layouts reference with @id/ before any @+id/: a lowest-priority overlay declares them all
ov=$T/aar/ids-overlay/values; mkdir -p $ov
{ echo '<resources>'; grep -rhoE '@id/[A-Za-z0-9_]+' $T/aar/*/res 2>/dev/null | sed 's/@id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'; echo '</resources>'; } > $ov/ids.xml
args=(); pkgs=()
for d in $T/aar/[0-9]*; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/aapt-new; mkdir -p $T/aapt-new
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" -S $T/aar/ids-overlay -I $FRAMEWORK "${assets[@]}" \
  -J $T/aapt-new -F $T/app.ap_ --custom-package cn.elnora.hbzw.szhr \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
(cd $T/aapt-new && find . -name R.java) | while read -r f; do
  cmp -s "$T/aapt-new/$f" "$T/generated-sources/aapt/$f" || { mkdir -p "$(dirname "$T/generated-sources/aapt/$f")"; cp "$T/aapt-new/$f" "$T/generated-sources/aapt/$f"; }
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=cn.elnora.hbzw.szhr
P
echo "org.robolectric\:android-all\:15-robolectric-14663667-2=$(cat $T/android-all.txt)" > $T/test-classes/robolectric-deps.properties
