#!/bin/bash
# build-res.sh <basedir> <builddir>: the asset thereader.sqlite, R.java and resources.ap_, Robolectric's test_config.properties
set -euo pipefail
base=$1; out=$2; main=$base/src/main
rm -rf "$out/assets" "$out/generated-sources/r"
mkdir -p "$out/assets" "$out/generated-sources/r" "$out/androidx-monitor" "$out/robolectric-config/com/android/tools"
(cd "$out/androidx-monitor" && jar xf "$out/aar/monitor.aar" classes.jar)
sqlite3 "$out/assets/thereader.sqlite" < "$main/sql/thereader.sql"
aapt package -f -m -J "$out/generated-sources/r" -M "$main/AndroidManifest.xml" -S "$main/res" \
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.valdenor.android.thereader
PROPS
