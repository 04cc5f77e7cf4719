#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt against framework-res.apk, the app's res/ first and
# each AAR's res/ after it; puts the AARs' classes into target/classes and writes the libraries' R
# classes to target/generated-sources/r. Maven calls it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/generated-sources/r $t/classes
res=(-S src/main/res)
pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$(realpath "../../../$a")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && jar xf "$(realpath "../../$j")"); done
  rm -rf $t/classes/META-INF
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    # aapt 1 rejects some of what newer tools accept: fix the copies, never the originals.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res"); pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/generated-sources/r \
  --extra-packages "$extra" --non-constant-id
# The app's own R.java is committed with its ids (res/values/public.xml keeps them); aapt's must not reach javac.
rm -f $t/generated-sources/r/com/lorririo/newasgar/R.java
