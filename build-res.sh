#!/usr/bin/env bash
# Android resource + AAR step, run by Maven (exec-maven-plugin, phase generate-sources) from the project root.
# Inputs : target/aar-main.txt, target/aar-test.txt (':'-separated AAR paths written by dependency:build-classpath)
# Outputs: AAR classes unpacked into target/classes (main) and target/test-classes (test-only AARs),
#          target/generated-sources/r/**/R.java (app + every library package),
#          target/app.ap_ (resources.arsc + compiled xml), test_config.properties for Robolectric.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=29          # aapt 1 from Android 10 only knows the API 29 framework
T=target
APP_PKG=com.assaabloy.accentra.access
SDK_PKG=com.assaabloy.mobilekeys.api   # NfcTagNetworkReaderActivity reads its own R

# the resource step below is skipped when its inputs are unchanged since the last run
stamp=$(cat "$T/aar-main.txt" "$T/aar-test.txt" $(find src/main/res src/main/AndroidManifest.xml "$0" -type f | sort) | sha1sum)
if [ -f "$T/app.ap_" ] && [ "$(cat "$T/res.stamp" 2>/dev/null)" = "$stamp" ]; then
  echo "resources unchanged: $T/app.ap_"; exit 0
fi
rm -f "$T/res.stamp"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

aar_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }

# Rewrite aapt2-only syntax into what aapt 1 accepts (in place, on a copy of a res folder):
#  - <id name="x"/>                      -> <item type="id" name="x"/>
#  - <attr format="f" name="android:x"/>  -> <attr name="android:x"/>  (no re-typing a framework attr)
#  - android:lStar (API 31) is unknown to the API 29 framework: make it a local float attr
#    named android_lStar, so R.styleable.*_android_lStar keeps its name and library code links.
#  - <dimen name="x">30%</dimen>          -> <item name="x" type="dimen">30%</item> (aapt 1: fractions only in <item>)
#  - "@id/x" in layout/xml/menu files -> "@+id/x" (aapt 1 can't resolve forward references)
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# the app's own res goes through the same filter (it is the first, highest-priority -S)
rm -rf "$T/res-app"; cp -r src/main/res "$T/res-app"; fix_res "$T/res-app"
res_args=(-S "$T/res-app")
pkgs=()
main_list=$(aar_list "$T/aar-main.txt")

unpack() {  # $1 = aar, $2 = classes destination; echoes the unpack dir
  local aar=$1 dest=$2 name dir
  # <repo>/<group path>/<artifactId>/<version>/<file>.aar -> "<last group segment>-<file>"
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  rc=0; unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $aar failed ($rc)" >&2; exit 1; }   # 11 = a pattern matched nothing
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    rc=0; unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || rc=$?
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }
  done
  echo "$dir"
}

for aar in $main_list; do
  dir=$(unpack "$aar" "$T/classes")
  if [ -d "$dir/res" ]; then
    # copy the res folder, dropping qualifiers newer than aapt's framework (values-v31, color-v31, ...)
    out="$dir/res-filtered"; mkdir -p "$out"
    for sub in "$dir"/res/*/; do
      s=$(basename "$sub")
      v=$(echo "$s" | grep -oE -- '-v[0-9]+$' | tr -dc 0-9 || true)
      if [ -n "$v" ] && [ "$v" -gt "$MAX_API" ]; then continue; fi
      cp -r "$sub" "$out/$s"
    done
    fix_res "$out"
    res_args+=(-S "$out")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # every library with resources (non-empty R.txt) reads its own <package>.R at run time
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then pkgs+=("$pkg"); fi
done

# test-only AARs (androidx.test:monitor, ...): classes only
for aar in $(aar_list "$T/aar-test.txt"); do
  if ! grep -qxF "$aar" <<<"$main_list"; then unpack "$aar" "$T/test-classes" >/dev/null; fi
done

# aapt 1 aborts ("First type is not attr!") unless type 0x01 is attr or empty. The app pins attr
# (and others) elsewhere, so every remaining type gets a generated pin, leaving 0x01 empty.
gen_pins() {
  local pub=src/main/res/values/public.xml
  local pinned used next=2 t name
  pinned=$(sed -n 's/.*type="\([a-z]*\)".*id="0x7f\([0-9a-fA-F][0-9a-fA-F]\).*/\1 \2/p' "$pub" | sort -u)
  used=$(echo "$pinned" | awk '{print $2}')
  {
    # app resources first (exact names), then library symbols from the AARs' R.txt
    for d in src/main/res/*/; do b=$(basename "$d"); b=${b%%-*}
      [ "$b" = values ] && continue
      for f in "$d"*; do n=$(basename "$f"); echo "$b ${n%%.*}"; done
    done
    cat src/main/res/values*/*.xml | grep -v '<public' | sed -n -E \
      -e 's#.*<(string|color|dimen|style|attr|bool|integer|plurals|array|fraction) [^>]*name="([^":]+)".*#\1 \2#p' \
      -e 's#.*<(string|integer)-array [^>]*name="([^"]+)".*#array \2#p' \
      -e 's#.*<item [^>]*type="([a-z]+)" [^>]*name="([^"]+)".*#\1 \2#p' \
      -e 's#.*<item [^>]*name="([^"]+)" [^>]*type="([a-z]+)".*#\2 \1#p'
    # R.txt writes style names with '_' for '.'
    cat "$T"/aar/*/R.txt | awk '$2 != "styleable" {n=$3; if ($2=="style") gsub("_",".",n); print $2, n}'
  } | sort -s -u -k1,1 | while read -r t name; do
    echo "$pinned" | awk -v t="$t" '$1==t {f=1} END {exit !f}' && continue
    while echo "$used" | grep -qix "$(printf '%02x' $next)"; do next=$((next+1)); done
    printf '    <public type="%s" name="%s" id="0x7f%02x0000" />\n' "$t" "$name" "$next"
    next=$((next+1))
  done
}
mkdir -p "$T/res-pins/values"
{ echo '<resources>'; gen_pins; echo '</resources>'; } > "$T/res-pins/values/public-pins.xml"
cat "$T/res-pins/values/public-pins.xml"
res_args+=(-S "$T/res-pins")

extra=$(printf '%s\n' "${pkgs[@]}" "$SDK_PKG" | sort -u | grep -vxF "$APP_PKG" | paste -sd: -)
echo "aapt: ${#res_args[@]} res args, extra packages: $(echo "$extra" | tr ':' ' ' | wc -w)"

"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  --min-sdk-version 21 --no-crunch \
  --output-text-symbols "$T" \
  -F "$T/app.ap_"

# drop the javadoc aapt writes into every R.java (87 MB -> 17 MB of sources; javac time roughly halves)
for f in $(find "$T/generated-sources/r" -name R.java); do
  awk '/^[[:space:]]*\/\*/ {c=1} !c {print} c && /\*\// {c=0}' "$f" > "$f.tmp" && mv "$f.tmp" "$f"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "$stamp" > "$T/res.stamp"
echo "resources done: $T/app.ap_"
