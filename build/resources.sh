#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched, puts their classes into target/classes and links the
# app's resources with theirs through aapt, which writes R (for the app, every R package the
# code names, and each AAR's package) and the resource table that Robolectric loads.
set -euo pipefail
aar_dir=$1 target=$2 gen=$3
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes
mkdir -p "$classes" "$aar_dir/x"
res_args=() packages=()
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$aar_dir/x/$name
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ] || [ "$0" -nt "$out/.done" ] || [ "$base/build/jetify.py" -nt "$out/.done" ]; then
    rm -rf "$out" && mkdir -p "$out/jar"
    unzip -q -o "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d "$out/jar" 2>/dev/null || [ $? -eq 11 ]
      fi
    done
    # a library built before AndroidX (SmartRefreshLayout's kernel) is pointed at AndroidX, as Jetifier does
    if grep -rqa 'android/support/' "$out/jar"; then python3 "$base/build/jetify.py" "$out/jar"; fi
    cp -r "$out/jar/." "$classes/"
    # aapt 1 knows ids only as <item type="id">; newer AARs write <id name="...">.
    [ ! -d "$out/res" ] || find "$out/res" -path '*values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*(/>|></id>)#<item type="id" name="\1"/>#g' {} +
    touch "$out/.done"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then res_args+=(-S "$out/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
# The R packages that the app's own code names.
packages+=(com.telrolia.ecloudbase com.telrolia.module_login com.telrolia.debuginfo com.telrolia.dialog
  com.telrolia.ecloudinspectbase com.telrolia.inspect_for_cydetro com.telrolia.inspect_for_xgy
  com.telrolia.module_contacts com.telrolia.module_me com.telrolia.module_notification com.telrolia.module_rtc
  com.telrolia.module_workbench com.telrolia.netrtc com.telrolia.scankit com.telrolia.camera
  com.telrolia.module_location com.telrolia.module_crash)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.telrolia.ecloud$' | paste -sd:)
mkdir -p "$gen" "$target/assets"
[ ! -d "$base/src/main/assets" ] || cp -r "$base/src/main/assets/." "$target/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -A "$target/assets" \
  -J "$gen" -F "$target/resources.ap_"
