#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, links the app's and the libraries' resources
# with Debian's aapt against framework-res.apk, writes R.java for the app and every library
# package, puts the libraries' classes on the class path (target/classes, test ones in
# target/test-classes) and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.ixteren.pdfeditorpro
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x
rm -rf "$X" $T/generated-sources/r
mkdir -p "$X" $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/res-extra/values

res_args=(-S src/main/res)
packages=()
ids=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$X/$name
  unzip -qo "$aar" -d "$dir"
  dest=$T/classes
  case $name in androidx.test*) dest=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit 11: the jar has no META-INF to leave out
    [ ! -f "$jar" ] || unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  [ "$dest" = $T/classes ] || continue
  if [ -d "$dir/res" ]; then
    # aapt 1 cannot read three constructs of today's values XML: rewrite them.
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{(<declare-styleable.*?</declare-styleable>)}{ my $b = $1; $b =~ s/<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?/<attr $1/g; $b }gse;'
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
    ids+=$(awk '$2 == "id" { printf "<item type=\"id\" name=\"%s\"/>\n", $3 }' "$dir/R.txt")$'\n'
  fi
done
printf '<resources>\n%s</resources>\n' "$(printf '%s' "$ids" | sort -u)" > $T/res-extra/values/ids.xml

# aapt does not expand ${applicationId}
sed "s/\${applicationId}/$APP/g" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml -I $FRAMEWORK \
  "${res_args[@]}" -S $T/res-extra -A src/main/assets -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
# aapt 1's R.java carries megabytes of comments: drop them to compile faster
find $T/generated-sources/r -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs'

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
PROPS
