#!/usr/bin/env python3
"""Stand-in for the app's API server and its sign-in (no login form), serving the data file it
loads on loopback: api_server.py DATA.json [PORT]"""
import json, secrets, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

data = json.load(open(sys.argv[1]))
start = int(time.time())
for item in data['things'] + data['clicks'] + data['subscriptions']:
    for field in ('created_at', 'date'):  # given in days before the start
        if field in item:
            item[field] = start - item[field] * 86400
things = {thing['id']: thing for thing in data['things']}
tokens = set()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, method='GET'):
        url = urlsplit(self.path)
        call = (method,) + tuple(url.path.strip('/').split('/'))
        query = parse_qs(url.query)
        titled = lambda item: dict(item, title=things[item['thing_id']]['title'])
        thing = things.get(call[2]) if call[1] == 'things' and len(call) > 2 else None
        status, body, location = 200, None, ''
        if call == ('GET', 'oauth', 'authorize'):
            token = secrets.token_hex(16)
            tokens.add(token)
            status, location = 302, query['redirect_uri'][0] + '#access_token=' + token
        elif self.headers.get('Authorization', '')[len('Bearer '):] not in tokens:
            status = 401
        elif call == ('GET', 'user'):
            user = data['user']
            body = {'username': user['username'], 'things': [t for t in things.values() if t['user_id'] == user['id']]}
        elif call == ('GET', 'user', 'clicks'):
            body = [titled(c) for c in data['clicks'] if int(query['from'][0]) <= c['date'] <= int(query['to'][0])]
        elif call == ('GET', 'user', 'subscriptions'):
            body = [titled(s) for s in data['subscriptions']]
        elif thing and call == ('GET', 'things', thing['id']):
            body = thing
        elif thing and call == ('POST', 'things', thing['id'], 'click'):
            data['clicks'].append({'thing_id': thing['id'], 'date': int(time.time())})
            thing['clicks'] += 1
            body = thing
        else:
            status = 404
        self.send_response(status)
        self.send_header('Location', location)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_POST(self):
        self.do_GET('POST')


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2]) if len(sys.argv) > 2 else 8080), Handler).serve_forever()
