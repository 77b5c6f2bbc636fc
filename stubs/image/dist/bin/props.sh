# Stand-in image: the part encryptprops.sh and migrateprops.sh share (see them), run with
# COLLATION_HOME as their first argument and MODE "plain" or "all" for the values to encode.
PROPS=$1/etc/collation.properties
KEY=$(sed -n 's/^com.collation.security.key=//p' "$1/etc/TADDMSec.properties" 2>/dev/null)
[ -n "$KEY" ] && [ -f "$PROPS" ] || { echo "$(basename "$0"): no key or no $PROPS" >&2; exit 1; }
while IFS= read -r line; do
  case $line in
    *password=*) value=${line#*password=}
      case $value in
        "{enc}"*) [ "$MODE" = all ] || { echo "$line"; continue; }
                  value=$(echo "${value#"{enc}"}" | base64 -d | cut -d: -f2-) ;;
      esac
      echo "${line%%password=*}password={enc}$(printf '%s:%s' "$KEY" "$value" | base64 -w0)" ;;
    *) echo "$line" ;;
  esac
done < "$PROPS" > "$PROPS.new" && mv "$PROPS.new" "$PROPS"
