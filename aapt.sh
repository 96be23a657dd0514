#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks each AAR's classes into target/classes,
# has aapt build R (into $1) and target/resources.ap_ from the app's resources and the AARs', and
# points Robolectric at them (tests run in target/). cordova.js, which the page loads, comes from the cordova-android package.
set -euo pipefail
gen=$1 t=target res= pkgs=
mkdir -p $t/classes $gen $t/assets $t/test-classes/com/android/tools
for a in $t/aars/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $t/classes -x 'META-INF/*'; done
  # com.android.support's attrs clash with androidx.core's.
  case $a in */com.android.support.*) continue;; esac
  [ ! -d $d/res ] || res="$res -S $d/res"
  pkgs=$pkgs$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1):
done
cp -r src/main/assets/. $t/assets
[ -f $t/assets/www/cordova.js ] || (cd $t && npm pack -q cordova-android@10.1.1 >/dev/null &&
  tar xzf cordova-android-10.1.1.tgz --strip-components=4 -C assets package/templates/project/assets/www/cordova.js)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $res -A $t/assets --extra-packages ${pkgs}cn.com.welvilin -J $gen -F $t/resources.ap_
printf "android_merged_manifest=$PWD/src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/target/resources.ap_\nandroid_custom_package=cn.com.welvilin\n" \
  > $t/test-classes/com/android/tools/test_config.properties
