#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar: their classes go into
# target/classes (target/test-classes for the test libraries, androidx.test.*), their resources are linked with the app's by Debian's aapt, which writes the R
# classes and target/resources.ap_ (the resource table Robolectric loads).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes target/generated-sources/r target/aar-unpacked
res=()
pkgs=()
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
    classes=target/classes
    case "$name" in androidx.test.*) classes=target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "../aar-unpacked/$name/classes.jar")
    fi
    case "$name" in androidx.*|com.google.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$extra" -F target/resources.ap_
