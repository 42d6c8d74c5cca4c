#!/usr/bin/env bash
# Build step run by Maven (initialize phase), after the AARs are copied: unpacks them,
# puts the AARs' classes where Maven's class paths reach them (Maven puts no AAR on a
# class path): the app's into target/classes, the tests' into target/android/test-libs.jar;
# makes the R classes and the resource package with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/android
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.reader.zhuishushenqi.free.ebook.novel
# packages the code imports an R class from, beside the app's own
extra_packages=com.dallalin.bookreader.base

extract() { # extract DIR AAR...: every classes.jar (and libs/*.jar) of the AAR folders into DIR
    local target=$1
    shift
    mkdir -p "$target"
    for dir in "$@"; do
        for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$lib" ]; then (cd "$target" && jar xf "$lib"); fi
        done
    done
    rm -rf "$target/META-INF"
}

aars=()
for aar in $(find "$out/aar" -name '*.aar' | sort); do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); fi
    aars+=("$dir")
done
main_aars=() test_aars=()
for dir in "${aars[@]}"; do
    case "$dir" in */aar/androidx/*) test_aars+=("$dir") ;; *) main_aars+=("$dir") ;; esac
done
extract "$root/target/classes" "${main_aars[@]}"
rm -rf "$out/test-libs" && extract "$out/test-libs" "${test_aars[@]}"
jar cf "$out/test-libs.jar" -C "$out/test-libs" .

res_args=(-S "$root/src/main/res")
for dir in "${main_aars[@]}"; do
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then extra_packages="$extra_packages:$pkg"; fi
done
rm -rf "$out/gen" && mkdir -p "$out/gen"
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$out/gen" --extra-packages "$extra_packages" -F "$out/resources.ap_"

config=$root/target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app_package
PROPS
