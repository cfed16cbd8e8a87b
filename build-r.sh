#!/usr/bin/env bash
# Links the app's resources with every AAR's resources through Debian's aapt: writes R.java for
# the app and each library package, the resource package Robolectric loads, and its test config.
# Each AAR is unpacked first; its classes go to the main classes, the test AARs' to the tests'.
set -euo pipefail
cd "$(dirname "$0")"
out=target
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-classes/com/android/tools"
for f in "$out"/aar-files/*.aar; do
    d=$out/aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
    case "$(basename "$f")" in
        *.test-*|*.test.*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    mkdir -p "$classes" && (cd "$classes" && jar xf "$OLDPWD/$d/classes.jar")
done
res=()
pkgs=()
for d in "$out"/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.veldevia.rdv
EOF
