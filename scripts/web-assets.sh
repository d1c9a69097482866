#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources, before android-resources): installs the page's
# libraries pinned in web/package-lock.json (jQuery, Bootstrap 4, Font Awesome) from the npm
# registry into <target>/web and copies them to the paths that FileServer's page names, under
# <target>/merged-assets, which android-resources.sh hands to aapt and Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
web=$target/web
assets=$target/merged-assets/bootstrap
mkdir -p "$web" "$assets/css" "$assets/js" "$assets/webfonts"
if ! cmp -s "$base/web/package-lock.json" "$web/package-lock.json" || [ ! -d "$web/node_modules" ]; then
  cp "$base/web/package.json" "$base/web/package-lock.json" "$web/"
  (cd "$web" && npm ci --ignore-scripts --no-audit --no-fund --prefer-offline --loglevel=error)
fi
modules=$web/node_modules
cp "$modules/jquery/dist/jquery.min.js" "$assets/js/jquery.js"
cp "$modules/bootstrap/dist/js/bootstrap.bundle.min.js" "$assets/js/bootstrap.js"
cp "$modules/bootstrap/dist/css/bootstrap.min.css" "$assets/css/bootstrap.min.css"
cp "$modules/@fortawesome/fontawesome-free/css/all.min.css" "$assets/css/all.css"
# all.css loads its fonts from ../webfonts/
cp "$modules/@fortawesome/fontawesome-free/webfonts/"* "$assets/webfonts/"
