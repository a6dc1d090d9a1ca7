#!/usr/bin/env bash
# Unpacks the AARs, then links the app's res/ with the unpacked AARs' res/ through Debian's aapt:
# R.java (final ids) for the app and each library package, a resource apk
# that Robolectric loads, and the test_config.properties that points at it.
set -euo pipefail
target="$1" classes="$2" testclasses="$target/aar-test-classes"
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/aapt"
mkdir -p "$classes" "$testclasses"
# Maven puts no AAR on a class path: unpack each one, and its classes.jar into the
# main classes (androidx.test's apart, on the tests' class path only).
for f in "$target"/aar/*.aar; do
    d="${f%.aar}"
    [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "$f"); }
    case "$(basename "$d")" in androidx.test.*) dest="$testclasses" ;; *) dest="$classes" ;; esac
    if [ -f "$d/classes.jar" ] && [ ! -f "$dest/.aar-$(basename "$d")" ]; then
        (cd "$dest" && jar xf "$d/classes.jar" && touch ".aar-$(basename "$d")")
    fi
done
mkdir -p "$out/r" "$out/config/com/android/tools"
res=(-S "$root/src/main/res")
pkgs=()
for aar in "$target"/aar/*/; do
    if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
    [ -f "$aar/AndroidManifest.xml" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case "$pkg" in androidx.test*) ;; *) if [ -d "$aar/res" ]; then pkgs+=("$pkg"); fi ;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.velsatec.battery
PROPS
