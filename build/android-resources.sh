#!/usr/bin/env bash
# Android build steps Maven has no plug-in for (called by the pom in generate-sources, with target/ as $1):
#  1. puts each AAR's classes.jar where javac and the tests see it (androidx.test AARs: test classes only);
#  2. compiles src/main/res with the AARs' res into target/resources.ap_ and generates R with Debian's aapt;
#  3. writes the properties Robolectric reads to find that resource APK and the manifest.
set -euo pipefail
root=$(pwd)
mkdir -p "$1"
target=$(cd "$1" && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "needs Debian's aapt and android-framework-res (see .ci/run)"; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res"
stamp=$target/classes/.aars-unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name '*.aar')" ]; then
  rm -rf "$target/aar-res"/* "$target/aar-packages.txt"
  for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    tmp=$(mktemp -d)
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -x 'META-INF/*' -d "$out"
    pkg=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && echo "$pkg" >> "$target/aar-packages.txt"
    # aapt 1 refuses the support library's attrs beside androidx's: their R still comes from --extra-packages
    case "$name" in
      com.android.support.*|android.arch.*|androidx.test.*) ;;
      *) [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ] && mv "$tmp/res" "$target/aar-res/$name" ;;
    esac
    rm -rf "$tmp"
  done
  touch "$stamp"
fi

# R packages the app's own sources import besides the manifest package
own="com.huawei.cbg.phoenix com.huawei.cbg.phoenix.phoenixoauth com.huawei.echannel.utils com.huawei.hwebgappstore.util"
extra=$(sort -u "$target/aar-packages.txt" | tr '\n' ':')$(echo $own | tr ' ' ':')
resargs=(-S src/main/res)
for d in "$target/aar-res"/*; do resargs+=(-S "$d"); done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resargs[@]}" "${assets[@]}" \
  --extra-packages "${extra%:}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.huawei.hwebgappstore
PROPS
