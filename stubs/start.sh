#!/bin/bash
# Stand-ins for the app's servers, on 127.0.0.1: the real parse-server (npm) over a throwaway
# PostgreSQL cluster in stubs/run, with sample Wallpaper rows, on port 1337; and stubs/feed (the
# more-apps feed, previews, a video) served by http-server on port 8000.
set -e
cd "$(dirname "$0")"
[ -d node_modules ] || npm install --no-audit --no-fund
PG=/usr/lib/postgresql/15/bin R=$PWD/run P=http://127.0.0.1:1337/parse F=http://127.0.0.1:8000
rm -rf $R && mkdir $R && chown postgres $R
su postgres -c "$PG/initdb -D $R/db -A trust -U postgres >$R/initdb.log && $PG/pg_ctl -D $R/db -o '-k $R -h 127.0.0.1 -p 5433' -l $R/pg.log -w start >/dev/null"
PARSE_SERVER_LOGS_FOLDER=$R/logs node_modules/.bin/parse-server --appId YOUR_PARSE_APP_ID --clientKey YOUR_PARSE_CLIENT_KEY --masterKey local-master-key \
  --databaseURI postgres://postgres@127.0.0.1:5433/postgres --port 1337 --mountPath /parse >$R/parse.log 2>&1 &
echo $! >$R/parse.pid
node_modules/.bin/http-server feed -a 127.0.0.1 -p 8000 -s >$R/feed.log 2>&1 &
echo $! >$R/feed.pid
until curl -sf $P/health >/dev/null; do sleep 1; done
H=(-s -o /dev/null -H 'X-Parse-Application-Id: YOUR_PARSE_APP_ID' -H 'X-Parse-Master-Key: local-master-key' -H 'Content-Type: application/json')
curl "${H[@]}" -X POST $P/schemas/Wallpaper -d '{"fields":{"preview_url":{"type":"String"},"video_url":{"type":"String"}}}'
for i in 1 2 3; do
  curl "${H[@]}" -X POST $P/classes/Wallpaper -d "{\"preview_url\":\"$F/preview$i.png\",\"video_url\":\"$F/video.mp4\"}"
done
echo "Parse at $P/ and the feed at $F/apps.json are up. Stop them with:"
echo "  kill $(cat $R/parse.pid) $(cat $R/feed.pid); su postgres -c '$PG/pg_ctl -D $R/db stop'"
