#!/bin/bash
# Resources: the app's src/main/res with every AAR's res/ -> target/resources.ap_ (the resource table Robolectric
# loads) and the R classes (target/generated-sources/aapt-r), with Debian's aapt 1 and framework-res.apk (API 29).
# Run by the pom (generate-sources) after the AARs are copied to target/aar.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 tools/aapt_try.py                      # res/ + AndroidManifest.xml of each AAR -> target/aar-res/<aar>/
python3 tools/patch_res.py target/aar-res      # aapt-1 workarounds (id/font/macro tags, v31+ dirs, @id forward refs, % dimen)
rm -rf target/generated-sources/aapt-r
mkdir -p target/generated-sources/aapt-r
S=(); while read -r d || [ -n "$d" ]; do S+=(-S "$d"); done < target/aar-res/resdirs.txt
# R classes of the app's own packages; the five committed feature R.java files keep theirs (res/values/public.xml pins their ids)
APP_PACKAGES=com.app.pulsing.core.designsystem:com.app.pulsing.feature.chat:com.app.pulsing.feature.pulse:com.app.pulsing.feature.settings:com.app.pulsing.feature.subscription:com.app.pulsing.feature.verification
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "${APP_RES:-src/main/res}" "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/aapt-r \
  --extra-packages "$APP_PACKAGES:$(cat target/aar-res/packages.txt)" -F target/resources.ap_
