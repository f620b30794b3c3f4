// Stand-in for the app's server, which can't be had here: serves the app's calls from a data file, re-read on each request.
// node stubs/server.js DATA.json [port]
const http = require('http'), fs = require('fs');
const [file, port = 8080] = process.argv.slice(2);
http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost'), q = url.searchParams, d = JSON.parse(fs.readFileSync(file));
  const page = url.pathname.match(/^\/(article|course)\/(\d+)$/);
  const it = page && (page[1] == 'course' ? d.courses : [...d.products, ...d.videos, ...d.articles]).find(a => a.id == page[2]);
  const list = {'/banner': d.banner.filter(a => a.type == q.get('type')), '/categories': d.categories, '/products': d.products,
    '/videos': d.videos, '/articles': d.articles.filter(a => a.channelId == q.get('channelId'))}[url.pathname];
  res.writeHead(it || list ? 200 : 404, {'Content-Type': page ? 'text/html' : 'application/json'});
  res.end(it ? `<h1>${it.title}</h1><img src="${it.covers || ''}">` : JSON.stringify(list || []));
}).listen(port);
