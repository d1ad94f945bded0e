#!/bin/sh
# Run by Maven in generate-sources: unpacks each AAR of target/aar, puts its classes into
# target/classes, and links src/main/res with the AARs' resources through Debian's aapt, which
# makes R (target/generated-sources/r) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
top=$(pwd)
res="-S src/main/res"
pkgs=""
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$aar")
    if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "$top/$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$top/target/resources.ap_" \
    "$top/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
