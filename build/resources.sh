#!/usr/bin/env bash
# Unzips the copied AARs (classes into target/classes, res kept apart) and runs Debian's aapt:
# one R.java per package with the same ids, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/classes-aar $T/aar-x $T/generated-sources/r
res_args=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; }
  for out in classes classes-aar; do
    if [ -f "$dir/classes.jar" ] && [ ! -f "$T/$out/.aar-$name" ]; then
      unzip -q -o "$dir/classes.jar" -d "$T/$out" -x "META-INF/*" && touch "$T/$out/.aar-$name"
      unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$T/$out" 2>/dev/null || true # Kotlin finds top-level functions through these
    fi
  done
  # lifecycle-runtime's res holds only <id> tags that aapt refuses
  case $name in lifecycle-runtime*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
for m in base cat device feed hub ipc main ov3 petinfo sweeper view water; do pkgs+=("com.module.$m"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -F $T/resources.ap_
