#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin unpacked the AARs.
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes),
#     so kotlinc, javac and surefire all see them;
#  2. compiles res/ + every AAR's res/ with aapt v1 against framework-res.apk (API 29) into
#     target/resources.ap_, and writes the libraries' R.java (not the app's own, which is committed,
#     nor androidx.recyclerview's, also committed) to target/generated-sources/r.
set -euo pipefail
BASE=$1
TARGET=$2
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
APP_PKG=com.renrilio.momentopearl
COMMITTED_R_PKGS=" $APP_PKG androidx.recyclerview "
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. unzip each copied AAR into a folder of its own name
for kind in main test; do
  [ -d "$AARS/$kind" ] || continue
  for aar in "$AARS/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    [ -d "$d" ] && [ "$d" -nt "$aar" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # aapt v1 does not know some aapt2-era spellings found in AAR values files:
    #  <id name="x"/>                       -> <item type="id" name="x"/>
    #  <attr format="dimension" name="android:translationZ"/> inside a styleable -> drop the format
    #  (aapt v1 takes it as a redefinition: 'Attribute "android:translationZ" has already been defined')
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
        s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
        s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
        s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;
      ' {} +
      # aapt v1 wants an id declared before a layout refers to it with @id/ (material's time picker
      # layouts don't): declare every @+id/ of the AAR's layouts that its values don't declare yet
      mkdir -p "$d/res/values"
      { echo '<resources>'
        grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d"/res/layout* 2>/dev/null | sed 's#@+id/##' | sort -u | while read -r id; do
          grep -rqsE "(<item[^>]*name=\"$id\"[^>]*type=\"id\"|<item[^>]*type=\"id\"[^>]*name=\"$id\")" "$d"/res/values*/ || echo "<item type=\"id\" name=\"$id\"/>"
        done || true
        echo '</resources>'; } > "$d/res/values/zz-aapt1-ids.xml"
    fi
  done
done

# 1. classes
for kind in main test; do
  [ -d "$AARS/$kind" ] || continue
  dest=$TARGET/classes; [ "$kind" = test ] && dest=$TARGET/test-classes
  mkdir -p "$dest"
  find "$AARS/$kind" \( -name classes.jar -o -path '*/libs/*.jar' \) | sort | while read -r jar; do
    unzip -qo "$jar" -d "$dest"
  done
done

# 2. resources
res_args=()
pkgs=()
while read -r manifest; do
  dir=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  case "$COMMITTED_R_PKGS" in *" $pkg "*) continue ;; esac
  pkgs+=("$pkg")
done < <(find "$AARS/main" -name AndroidManifest.xml | sort)

# pin the ids of the committed R classes (public.xml + ids.xml generated into target/public-res)
rm -rf "$TARGET/public-res"
python3 "$BASE/scripts/gen-public-xml.py" "$TARGET/public-res" "$BASE/res" \
  $(for a in "${res_args[@]}"; do [ "$a" = -S ] || echo "$a"; done) -- \
  "$BASE/src/main/java/${APP_PKG//.//}/R.java" "$BASE/src/main/java/androidx/recyclerview/R.java"

rm -rf "$GEN" "$TARGET/aapt-app-r"
mkdir -p "$GEN" "$TARGET/aapt-app-r"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/AndroidManifest.xml" \
  -S "$BASE/res" -S "$TARGET/public-res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -F "$TARGET/resources.ap_" \
  -J "$GEN" \
  --extra-packages "$extra"
{ set +x; } 2>/dev/null
# aapt also wrote the app's own R (and recyclerview's if listed); the committed ones win: move them aside
for p in $COMMITTED_R_PKGS; do
  f=$GEN/${p//.//}/R.java
  if [ -f "$f" ]; then mkdir -p "$TARGET/aapt-app-r/${p//.//}"; mv "$f" "$TARGET/aapt-app-r/${p//.//}/R.java"; fi
done
