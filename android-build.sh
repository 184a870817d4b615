#!/bin/sh
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes on the class paths, makes R with Debian's aapt and the resource APK and
# test config that Robolectric loads.
set -e
T=target
A=$T/aar
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
RES="-S src/main/res"
PKGS="com.qualevo.latte_ec:com.qualevo.latte_ui:io.rong.imkit"
for f in $A/*.aar; do
  d=${f%.aar}
  case $(basename $f) in androidx.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ ! -d $d ] || [ $f -nt $d ] || [ ! -f $T/classes/.aars ]; then
    rm -rf $d && unzip -q -o $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f $j ] && { unzip -q -o $j -d $out -x 'META-INF/*' >/dev/null || [ $? = 11 ]; }
    done
  fi
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  if [ $out = $T/classes ] && [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
touch $T/classes/.aars
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $RES \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages $PKGS -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/$T/assets
android_resource_apk=$(pwd)/$T/app.ap_
android_custom_package=com.melvavio.example
P
