#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files, puts their classes on the class path
# and makes R and target/resources.ap_ with Debian's aapt (see ../shared/android-build.md).
set -euo pipefail
mkdir -p "$1"; target=$(cd "$1" && pwd)
cd "$(dirname "$0")/.."
aar=$target/aar
if [ ! -f "$aar/.done" ]; then
  rm -rf "$aar"; mkdir -p "$aar" "$target/classes" "$target/test-classes"
  for f in "$target"/aar-files/*.aar "$target"/test-aar-files/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar); mkdir -p "$aar/$name"
    (cd "$aar/$name" && jar xf "$f")
    case "$f" in */test-aar-files/*) out=$target/test-classes; rm -rf "$aar/$name/res";; *) out=$target/classes;; esac
    [ -f "$aar/$name/classes.jar" ] && (cd "$out" && jar xf "$aar/$name/classes.jar")
    for j in "$aar/$name"/libs/*.jar; do [ -e "$j" ] && (cd "$out" && jar xf "$j"); done
    # aapt v1 does not know the <id name=".."/> tag
    [ -d "$aar/$name/res" ] && grep -rl '<id name=' "$aar/$name/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
  done
  rm -rf "$target/classes/META-INF/"*.kotlin_module.bak
  touch "$aar/.done"
fi
# the packages whose R.java the sources already hold get no second R class
own="androidx.cardview androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx"
pkgs=(); res=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case " $own " in *" $p "*) ;; *) pkgs+=("$p");; esac
  res+=(-S "$d/res")
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
