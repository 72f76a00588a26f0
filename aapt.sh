#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unzips the AARs Maven copied to target/aars,
# puts their classes in target/classes, and has Debian's aapt write com.Pelviza.R (and an R for each
# library package with resources) from the app's and the AARs' resources. It also writes the
# test_config.properties through which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked

res_args=()
packages=(com.facebook)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # android.support.transition.R is kept in the sources with its own ids.
    [ "$pkg" != android.support.transition ] && packages+=("$pkg") || true
  fi
done
for aar in $T/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > $T/test-aar-classes.jar
  unzip -q -o $T/test-aar-classes.jar -d $T/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
run_aapt() {
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -F $T/resources.ap_ "$@"
}
# The libraries' classes read their R fields at run time (non-constant ids); the app's own code
# switches on its ids, so com.Pelviza.R comes from a second run with constant ids.
run_aapt --non-constant-id -J $T/generated-sources/r --extra-packages "$extra"
mkdir -p $T/r-app
run_aapt -J $T/r-app
cp $T/r-app/com/Pelviza/R.java $T/generated-sources/r/com/Pelviza/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.Pelviza
EOF
rm -f $T/generated-sources/r/com/Pelviza/Manifest.java  # the sources hold it
