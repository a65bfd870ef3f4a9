#!/usr/bin/env bash
# Unpacks the aars, puts their classes on the classpath, and makes R for the app and each aar and
# resources.ap_ with the assets, with Debian's aapt. $1: the build folder (target by default).
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p "$out/classes" "$out/aars" "$out/generated-sources/r" src/main/assets
res=() pkgs=()
for f in "$out"/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out/classes"; done
  fi
  # The old support libraries are there for uCrop's classes only; their res clash with AndroidX's.
  case "$(basename "$d")" in appcompat-v7*|support-*|animated-vector-drawable*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
