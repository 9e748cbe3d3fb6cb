#!/usr/bin/env bash
# Compiles src/main/res (first, so it wins) and the AARs' res with Debian's aapt into R.java
# (com.bravenix, com.streetcar.rider and each library's own R package) and a resource package,
# and writes the config through which Robolectric finds the manifest and that package.
set -euo pipefail
app=$(cd "$1" && pwd); root=$(cd "$app/.." && pwd)
libs=$root/android-libs/target/unpacked
out=$app/target
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
res=(-S "$root/src/main/res")
packages=com.streetcar.rider
for dir in "$libs"/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A "$root/src/main/assets" \
    --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.bravenix
PROPS
