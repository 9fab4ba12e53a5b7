#!/usr/bin/env bash
# generate-sources step of pom.xml: unpacks the AARs onto the class path, makes R with Debian's aapt,
# and copies src/main/java, less the files in build/held-out.txt, to the folder that is compiled.
# Usage: build/prepare.sh BUILD-DIR [HELD-OUT-LIST]
set -euo pipefail
T=$(realpath "$1"); ROOT=$(cd "$(dirname "$0")/.." && pwd); HELD=${2:-$ROOT/build/held-out.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# aapt1 can't read these two libraries' res (see ../shared/BUILD.md); their classes stay.
SKIP_RES="material-1.12.0 constraintlayout-2.0.1"

AARS=$(ls "$T"/aars | md5sum)  # unpacked again when the list of AARs changes
if [ "$(cat "$T/aar/.done" 2>/dev/null)" != "$AARS" ]; then
  rm -rf "$T/aar" "$T/aar-res"; mkdir -p "$T/aar" "$T/aar-res" "$T/classes"
  for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar/$n"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
    case " $SKIP_RES " in *" $n "*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$T/aar-res/$n"
      # aapt1: <id name=x/> -> <item type="id" name=x/>; drop attributes newer than API 29
      find "$T/aar-res/$n" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' -e 's#</id>##g' \
        -e 's# android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"/d' -e '/<item name="android:lStar"/d' {} +
    fi
  done
  echo "$AARS" > "$T/aar/.done"
fi

# R classes for the app and every library that has resources
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
args=(); pkgs=()
for r in "$T"/aar-res/*; do
  [ -d "$r" ] || continue
  args+=(-S "$r")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$(basename "$r")/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
RES=(); [ -d "$ROOT/src/main/res" ] && RES=(-S "$ROOT/src/main/res")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES[@]}" "${args[@]}" --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_" && (cd "$ROOT/src/main" && python3 -c 'import os,sys,zipfile; z=zipfile.ZipFile(sys.argv[1], "a"); [z.write(os.path.join(d, f)) for d, _, fs in sorted(os.walk("assets")) for f in sorted(fs)]; z.close()' "$T/resources.ap_")

# the sources that are built: src/main/java less the held-out list (paths from the project's root)
mkdir -p "$T/src-build"
{ grep -v '^\s*#' "$HELD" || true; } | sed -n 's#^src/main/java/#/#p' > "$T/held-out.rsync"
rsync -a --delete --delete-excluded --exclude-from="$T/held-out.rsync" "$ROOT/src/main/java/" "$T/src-build/"

# the Koin modules whose files are in the build (build/koin-modules.txt), for App
KOIN="$T/generated-sources/koin"; rm -rf "$KOIN"; mkdir -p "$KOIN"
{
  echo "package com.galnodex.datamobilex.core.di"
  echo
  echo "// Made by build/prepare.sh from build/koin-modules.txt: the Koin modules whose files are built."
  echo "val appModules = listOf<org.koin.core.module.Module>("
  grep -v '^\s*#' "$ROOT/build/koin-modules.txt" | while read -r path expr; do
    if [ -n "$path" ] && [ -f "$T/src-build/${path#src/main/java/}" ]; then echo "    $expr,"; fi
  done
  echo ")"
} > "$KOIN/AppModules.kt"
