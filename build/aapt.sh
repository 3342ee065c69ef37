#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: puts the classes of every AAR dependency into
# target/classes, and builds R.java and target/resources.ap_ with Debian's aapt from src/main/res
# and the AARs' resources (there is no Android SDK or Gradle here).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res=()
pkgs=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d target/classes; fi
    done
    # The old support libraries are there for their classes only: their resources clash with androidx.
    case "$name" in support-compat-*|recyclerview-v7-*) continue ;; esac
    if [ -d "$dir/res" ]; then
        # aapt 1 does not read the <id name="x"/> form that newer AARs use.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F target/resources.ap_
